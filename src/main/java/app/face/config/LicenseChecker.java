/*
 * A single-method contract; each implementer decides what checkLicense tests and returns.
 */
package app.face.config;

public interface LicenseChecker {
    
    boolean checkLicense();
}
