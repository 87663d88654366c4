package stub.billing;

import android.app.Activity;

import java.util.UUID;

/**
 * Stand-in for the app store's in-app billing service, which cannot be had here. Every purchase
 * answers unpaid (null); only a test's own call to setPaidForTest makes it answer paid, with an
 * order id in the store's "GPA." form.
 */
public final class Billing {
    private static boolean paid;

    private Billing() {
    }

    public static void setPaidForTest(boolean paid) {
        Billing.paid = paid;
    }

    /**
     * Returns the order id of a completed purchase of the product, or null when it is not paid.
     */
    public static String purchase(Activity activity, String productId) {
        return paid ? "GPA." + UUID.randomUUID() : null;
    }
}
