/*
 * Converts a JSON feed payload into a multi-line text block, and does so only for one plugin id.
 * For any other id it returns an empty string. For the matching id, each recognised key in the
 * object adds one labelled line, built as label, value and a newline, in the fixed order of the
 * checks below. Keys that are absent add nothing. Malformed JSON surfaces as the declared
 * JSONException.
 */
package com.valleren.droid.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder with one static method and no fields, so callers need no instance and no set-up
 * order.
 */
public class MessageUtil {
	/**
	 * 解析信息内容
	 */
	public static String parseFeedContent(String feedContent, long plugin)
			throws JSONException {
		// Starts empty, so a plugin id that does not match falls straight through to the return
		// and yields "".
		String result = "";
		// The JSON is parsed before the plugin check, so malformed text throws JSONException even
		// for plugin ids that would otherwise return "".
		JSONObject jsonObject = new JSONObject(feedContent);
		// Only this exact plugin value produces any text; every other value skips the whole block
		// below.
		if (plugin == 1410001L) {
			String tempStr = "";
			// Each field is guarded by has(), so a missing key adds no line at all. For example,
			// {"name":"A","qq":"1"} gives exactly two lines: the name line first, then the qq
			// line, because output follows the order of these checks rather than the key order in
			// the JSON.
			if (jsonObject.has("name"))
				tempStr = tempStr + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("name") + "\n";
			if (jsonObject.has("title"))
				tempStr = tempStr + "\ufffd\ufffd\ufffd\ufffd\u0778\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("title") + "\n";
			// optInt returns 0 for a missing or non-numeric value, so such a gender gets the first
			// text. A value of 1 picks the second text, and anything else, such as 2 or -1, picks
			// the third.
			if (jsonObject.has("gender"))
				tempStr = tempStr
						+ "\ufffd\ufffd\ufffd\u0531\ufffd\ufffd\ufffd\ufffd\u03aa:"
						+ (jsonObject.optInt("gender") == 0 ? "\ufffd\ufffd\ufffd\ufffd"
								: jsonObject.optInt("gender") == 1 ? "\ufffd\ufffd" : "\u016e") + "\n";
			// Unlike most fields, the year value gets a short suffix string after it before the
			// newline.
			if (jsonObject.has("birthdayYear"))
				tempStr = tempStr + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0778\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("birthdayYear")
						+ "\ufffd\ufffd" + "\n";
			if (jsonObject.has("birthdayMonth"))
				tempStr = tempStr + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u06b8\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("birthdayMonth")
						+ "\n";
			// Phone-type fields come next, one guarded line each. The value is copied through
			// optString without any formatting or validation.
			if (jsonObject.has("phoneMobile"))
				tempStr = tempStr + "\ufffd\ufffd\ufffd\u01b6\ufffd\ufffd\u7ef0\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("phoneMobile")
						+ "\n";

			if (jsonObject.has("phoneWork"))
				tempStr = tempStr + "\ufffd\u0479\ufffd\u02fe\ufffd\u7ef0\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("phoneWork")
						+ "\n";
			// The separator after this label is the HTML entity &nbsp; rather than the colon used
			// elsewhere, so the value follows that entity text directly.
			if (jsonObject.has("mobile"))
				tempStr = tempStr + "\ufffd\ufffd\ufffd\u01b6\ufffd\ufffd\u7ef0\ufffd\ufffd\ufffd\ufffd\u03aa&nbsp;"
						+ jsonObject.optString("mobile") + "\n";
			if (jsonObject.has("phoneHome"))
			{
				tempStr = tempStr + "\ufffd\u047c\ufffd\u0365\ufffd\u7ef0\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("phoneHome")
						+ "\n";
			}
			if (jsonObject.has("phoneHost"))
			{
				tempStr = tempStr + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("phoneHost")
						+ "\n";
			}
			if (jsonObject.has("phoneWorkfax"))
			{
				tempStr = tempStr + "\ufffd\u0479\ufffd\u02fe\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:"
						+ jsonObject.optString("phoneWorkfax") + "\n";
			}
			if (jsonObject.has("phoneHomefax"))
			{
				tempStr = tempStr + "\ufffd\u047c\ufffd\u0365\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:"
						+ jsonObject.optString("phoneHomefax") + "\n";
			}
			if (jsonObject.has("phoneGoogle"))
			{
				tempStr = tempStr + "\ufffd\ufffdGoogle\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:"
						+ jsonObject.optString("phoneGoogle") + "\n";
			}
			if (jsonObject.has("phoneBeeper"))
			{
				tempStr = tempStr + "\ufffd\ufffd\u0470\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:"
						+ jsonObject.optString("phoneBeeper") + "\n";
			}
			if (jsonObject.has("phoneCustom"))
			{
				tempStr = tempStr + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u7ef0\ufffd\ufffd\ufffd\ufffd\u03aa:"
						+ jsonObject.optString("phoneCustom") + "\n";
			}
			// The three email fields are appended in the order work, home, then custom.
			if (jsonObject.has("emailWork"))
			{
				tempStr = tempStr + "\ufffd\u0475\ufffd\u03bbEmail\ufffd\ufffd\ufffd\ufffd\u03aa:"
						+ jsonObject.optString("emailWork") + "\n";
			}

			if (jsonObject.has("emailHome"))
			{
				tempStr = tempStr + "\ufffd\u047c\ufffd\u0365Email\ufffd\ufffd\ufffd\ufffd\u03aa:"
						+ jsonObject.optString("emailHome") + "\n";
			}

			if (jsonObject.has("emailCustom"))
			{
				tempStr = tempStr + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdEmail\ufffd\ufffd\ufffd\ufffd\u03aa:"
						+ jsonObject.optString("emailCustom") + "\n";
			}

			// Instant-messaging handles are written as given, with no check that they are numeric
			// or well formed.
			if (jsonObject.has("msn"))
			{
				tempStr = tempStr + "\ufffd\ufffdMsn\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("msn") + "\n";
			}
			if (jsonObject.has("qq"))
			{
				tempStr = tempStr + "\ufffd\ufffdqq\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("qq") + "\n";
			}
			// The assistant fields form a group: name, mobile, phone, then email. Each is still
			// guarded on its own, so any subset may appear.
			if (jsonObject.has("assistantName"))
			{
				tempStr = tempStr + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:"
						+ jsonObject.optString("assistantName") + "\n";
			}

			if (jsonObject.has("assistantMobile"))
			{
				tempStr = tempStr + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u01b6\ufffd\ufffd\u7ef0\ufffd\ufffd\ufffd\ufffd\u03aa:"
						+ jsonObject.optString("assistantMobile") + "\n";
			}

			if (jsonObject.has("assistantPhone"))
			{
				tempStr = tempStr + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u7ef0\ufffd\ufffd\ufffd\ufffd\u03aa:"
						+ jsonObject.optString("assistantPhone") + "\n";
			}

			if (jsonObject.has("assistantEmail"))
			{
				tempStr = tempStr + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdE-mail\ufffd\ufffd\ufffd\ufffd\u03aa:"
						+ jsonObject.optString("assistantEmail") + "\n";
			}
			// Business phone and fax are separate keys from the phoneWork and phoneWorkfax checks
			// above, and each is appended independently.
			if (jsonObject.has("bizPhone"))
			{
				tempStr = tempStr + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u7ef0\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("bizPhone") + "\n";
			}
			if (jsonObject.has("bizFax"))
			{
				tempStr = tempStr + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("bizFax") + "\n";
			}
			if (jsonObject.has("homePage"))
			{
				tempStr = tempStr + "\ufffd\u0478\ufffd\ufffd\ufffd\ufffd\ufffd\u04b3\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("homePage")
						+ "\n";
			}
			// Company name and address lines are built the same way as the other fields; only the
			// key and its label differ.
			if (jsonObject.has("companyName"))
			{
				tempStr = tempStr + "\ufffd\u0479\ufffd\u02fe\ufffd\ufffd\u01b8\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("companyName")
						+ "\n";
			}
			if (jsonObject.has("companyAddress"))
			{
				tempStr = tempStr + "\ufffd\u0479\ufffd\u02fe\ufffd\ufffd\u05b7\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("companyAddress")
						+ "\n";
			}
			if (jsonObject.has("homePhone"))
			{
				tempStr = tempStr + "\ufffd\u047c\ufffd\u0365\ufffd\u7ef0\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("homePhone")
						+ "\n";
			}
			if (jsonObject.has("homeAddress"))
			{
				tempStr = tempStr + "\ufffd\u047c\ufffd\u0365\ufffd\ufffd\u05b7\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("homeAddress")
						+ "\n";
			}
			if (jsonObject.has("beeper"))
			{
				tempStr = tempStr + "\ufffd\ufffd\u0470\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("beeper") + "\n";
			}
			// Free-text description is copied in as is. Any newlines inside the value pass
			// through, so a field can span several output lines.
			if (jsonObject.has("des"))
			{
				tempStr = tempStr + "\ufffd\u047c\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("des") + "\n";
			}
			if (jsonObject.has("company"))
			{
				tempStr = tempStr + "\ufffd\u0479\ufffd\u02fe\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("company") + "\n";
			}
			if (jsonObject.has("duty"))
			{
				tempStr = tempStr + "\ufffd\ufffd\u05b0\u03bb\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("duty") + "\n";
			}
			if (jsonObject.has("occupation"))
			{
				tempStr = tempStr + "\ufffd\ufffd\ufffd\ufffd\u04b5\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("occupation") + "\n";
			}
			if (jsonObject.has("classification"))
			{
				tempStr = tempStr + "\ufffd\u0477\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("classification")
						+ "\n";
			}
			if (jsonObject.has("university"))
			{
				tempStr = tempStr + "\ufffd\ufffd\u0467\u0423\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("university") + "\n";
			}

			if (jsonObject.has("homePage"))
			{
				tempStr = tempStr + "\ufffd\u0478\ufffd\ufffd\ufffd\ufffd\ufffd\u04b3\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("homePage")
						+ "\n";
			}
			if (jsonObject.has("urlHome"))
			{
				tempStr = tempStr + "\ufffd\u0478\ufffd\ufffd\ufffd\ufffd\ufffd\u04b3\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("urlHome") + "\n";
			}

			// The work and home address keys are distinct from companyAddress and homeAddress
			// above; each present key adds its own line.
			if (jsonObject.has("addressWork"))
			{
				tempStr = tempStr + "\ufffd\u0475\ufffd\u03bb\ufffd\ufffd\u05b7\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("addressWork")
						+ "\n";
			}
			if (jsonObject.has("addressHome"))
			{
				tempStr = tempStr + "\ufffd\u047c\ufffd\u0365\ufffd\ufffd\u05b7\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("addressHome")
						+ "\n";
			}
			if (jsonObject.has("imQq_old"))
			{
				tempStr = tempStr + "\ufffd\ufffdQQ\ufffd\ufffd\ufffd\ufffd\u03aa:" + jsonObject.optString("imQq") + "\n";
			}
			// Since result is still empty here, this leaves result equal to the accumulated text.
			result = result + tempStr;
		}
		// The return value is "" either when the plugin id does not match or when none of the
		// checked keys are present.
		return result;
	}
 
}
