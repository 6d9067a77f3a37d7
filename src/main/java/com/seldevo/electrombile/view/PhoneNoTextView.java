/*
 * A TextView whose setText(String) replaces every character between the first three and the last
 * four with an asterisk.
 */
package com.seldevo.electrombile.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class PhoneNoTextView extends TextView {
  public PhoneNoTextView(Context context) {
    this(context,null);
  }

  public PhoneNoTextView(Context context, AttributeSet attrs) {
    this(context, attrs,0);
  }

  public PhoneNoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

  }

  /**
   * This is an overload, not an override, so calls typed as CharSequence reach TextView unmasked.
   * Example: 12345678901 shows as 123****8901. Text shorter than seven characters makes substring
   * throw; the error is printed and finally shows the text unchanged.
   */
  public void setText(String text) {
    try {
      if(!TextUtils.isEmpty(text)){
        String context=text.substring(3,text.length()-4);
        String contextnew="";
        for (int i = 0; i < context.length(); i++) {
          contextnew=contextnew+"*";
        }
        // 只替换前3位和后4位之间的部分
        text=text.substring(0,3)+contextnew+text.substring(text.length()-4);
      }
    }catch (Exception e){
      e.printStackTrace();
    }finally {
      super.setText(text);
    }


  }
}
