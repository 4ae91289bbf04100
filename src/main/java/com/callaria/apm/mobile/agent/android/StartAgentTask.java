/*
 * AsyncTask that initializes the agent off the main thread with the context and Demeter.config,
 * then marks Demeter as started.
 */
package com.callaria.apm.mobile.agent.android;

import android.content.Context;
import android.os.AsyncTask;

class StartAgentTask extends AsyncTask
{
  final Demeter demeter;
  final Context context;
  
  StartAgentTask(Demeter demeter, Context context)
  {
    this.demeter = demeter;
    this.context = context;
  }

  @Override
  protected Object doInBackground(Object[] params)
  {
    return startAgent(params);
  }

  protected Void startAgent(Object... params)
  {
    try
    {
      Agent.initialize(this.context, Demeter.config);
      // Reached only if initialize returns normally. On any Throwable, including Errors, started
      // keeps its prior value and the failure is only logged.
      Demeter.started = true;
    }
    catch (Throwable throwable)
    {
      Demeter.logger.error("Error occurred while starting the Demeter agent!", throwable);
    }
    return null;
  }
}
