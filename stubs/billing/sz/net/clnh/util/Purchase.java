/*
 * Stand-in for a Google Play purchase (Google Play billing is not rebuilt here).
 */
package sz.net.clnh.util;

public class Purchase {
	final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}
}
