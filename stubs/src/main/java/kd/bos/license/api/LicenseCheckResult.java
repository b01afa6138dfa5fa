// Stand-in for the host platform: the answer of a licence check.
package kd.bos.license.api;

public class LicenseCheckResult {
    private boolean hasLicense;

    public boolean getHasLicense() {
        return hasLicense;
    }

    public void setHasLicense(boolean hasLicense) {
        this.hasLicense = hasLicense;
    }
}
