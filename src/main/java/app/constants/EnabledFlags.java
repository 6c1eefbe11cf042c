/*
 * The enabled flag is 1 and disabled is 0, both plain int constants.
 */
package app.constants;


/**
 * 是否开启
 */
public interface EnabledFlags {

    int enabled = 1;
    int disabled = 0;
}
