// Stand-in for the Hyphenate chat SDK (needs its server and sign-in; not served here): the callback of an operation.
package com.hyphenate;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String error);

	void onProgress(int progress, String status);
}
