/*
 * Handler on the given Looper that shows a short toast with the localized "allowback" text for
 * every message it receives; the message contents are ignored.
 */
package com.callaria.apm.mobile.agent.android;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.util.Locale;
import java.util.ResourceBundle;

class AllowBackHandler extends Handler
{
  final AndroidAgentImpl agent;
  
  AllowBackHandler(AndroidAgentImpl agent, Looper looper)
  {
    super(looper);
    this.agent = agent;
  }

  @Override
  public void handleMessage(Message message)
  {
    super.handleMessage(message);
    // Looked up on each message; a missing bundle or key throws MissingResourceException. Duration
    // 0 is Toast.LENGTH_SHORT.
    ResourceBundle bundle = ResourceBundle.getBundle("uyun/message", Locale.getDefault(), AndroidAgentImpl.class.getClassLoader());
    Toast.makeText(this.agent.context, bundle.getString("allowback"), 0).show();
  }
}
