package com.waps;

/**
 * Stand-in for the Waps offer-wall SDK's callback: it receives the points balance.
 */
public interface UpdatePointsNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
