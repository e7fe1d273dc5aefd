/*
 * Stand-in for the billing helper's inventory (Google Play billing is not rebuilt here): always
 * empty.
 */
package sz.net.clnh.util;

public class Inventory {
}
