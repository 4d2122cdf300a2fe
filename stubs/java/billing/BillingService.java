/*
 * Stand-in for the payment service the pay screen charges through (none can be had here). It
 * answers unpaid; only a test's own call to answerPaid may make it answer paid.
 */
package billing;

public class BillingService {
	private static boolean paid;

	/** For tests only. */
	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	/** Charges the amount for the order; true when it was paid. */
	public static boolean pay(int orderId, double amount) {
		return paid;
	}
}
