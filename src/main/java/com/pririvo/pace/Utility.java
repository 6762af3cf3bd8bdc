package com.pririvo.pace;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers shared by the screens: alerts, the connection check, reading a tag of a service row,
 * the header buttons and the next-activity date rule.
 */
public class Utility {

	public static void showAlert(String lMessage, Context lContext) {
		new AlertDialog.Builder(lContext).setMessage(lMessage)
				.setPositiveButton("OK", null).show();
	}

	/*
	 * This method decides whether device is online or offline
	 */
	public static boolean isConnectingToInternet(Context lContext) {
		return SyncService.isConnectingToInternet(lContext);
	}

	public static boolean isConnectingToInternetForActivity(Context lContext) {
		return isConnectingToInternet(lContext);
	}

	/*
	 * The text of the first element named tag inside element.
	 */
	public static String getValue(String tag, Element element) {
		NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
		Node node = nodeList.item(0);
		return node.getNodeValue();
	}

	/*
	 * A screen below the home screen shows the back button in place of the menu button.
	 */
	public static void hideMenu(Activity lActivity) {
		if (Dashboard_Agent.sMenuButton != null && Dashboard_Agent.sBackButton != null) {
			Dashboard_Agent.sMenuButton.setVisibility(View.GONE);
			Dashboard_Agent.sBackButton.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * True when the next activity date (yyyy-MM-dd) is on or after the activity date.
	 */
	public static boolean checkNextActivityDateValidation(String lActivityDate, String lNextActivityDate) {
		SimpleDateFormat lFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date lDate = lFormat.parse(lActivityDate);
			Date lNextDate = lFormat.parse(lNextActivityDate);
			return !lNextDate.before(lDate);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
