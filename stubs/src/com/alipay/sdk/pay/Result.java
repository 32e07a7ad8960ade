// Stand-in for the Alipay SDK demo's pay result parser (com.alipay.sdk.pay.Result, outside code).
// Reads the resultStatus out of "resultStatus={...};memo={...};result={...}" as PayTask.pay returns it.
package com.alipay.sdk.pay;

public class Result {

	private String resultStatus;

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus={") && part.endsWith("}")) {
				resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
