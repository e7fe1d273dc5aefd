/*
 * Stand-in for the billing helper's result (Google Play billing is not rebuilt here).
 */
package sz.net.clnh.util;

public class IabResult {
	private final boolean success;
	private final String message;

	public IabResult(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isFailure() {
		return !success;
	}

	public String toString() {
		return "IabResult: " + message;
	}
}
