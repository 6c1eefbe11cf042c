/*
 * Integer state codes: zero and one for idle and active, negative values for failure outcomes.
 */
package ad.access.events;


public interface StateCodes {

    int STATE_IDLE = 0;

    int STATE_ACTIVE = 1;

    int STATE_INVALID = -1;

    int STATE_ERROR = -2;

    int STATE_TIMEOUT = -4;

}
