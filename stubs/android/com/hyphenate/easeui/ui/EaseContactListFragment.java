// Stand-in for the EaseUI kit of the Hyphenate chat SDK (needs its server and sign-in; not served here): the contact list
// screen; the app only names its type, so it shows nothing.
package com.hyphenate.easeui.ui;

public class EaseContactListFragment extends EaseBaseFragment {
	@Override
	protected void initView() {
	}

	@Override
	protected void setUpView() {
	}
}
