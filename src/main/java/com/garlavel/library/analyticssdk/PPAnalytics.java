/*
 * Routes game analytics events to Umeng and Facebook through one shared object. A caller gets the
 * singleton with getInstance, may set debug mode, and then calls startSession with a bit mask of
 * service flags. startSession records which services are on in boolean fields, and both sendEvent
 * overloads check those fields before forwarding anything. In debug mode events go to logcat
 * instead of Umeng, but the three-argument sendEvent still forwards them to Facebook. Set debug
 * mode before startSession, because startSession reads it to decide how Umeng and Facebook are set
 * up.
 */
package com.garlavel.library.analyticssdk;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class PPAnalytics
{
    /**
     * Flags are distinct powers of two so they can be OR-ed into the options mask; for example
     * UMENG | FACEBOOK gives 10.
     */
    public static final int GOOGLE      =  1;   /* Report to Google */
    public static final int UMENG       =  2;   /* Report Data to Umeng */
    public static final int FIREBASE    =  4;   /* Report Data to google firebase */
    public static final int FACEBOOK    =  8;   /* Report data to facebook */

    /**
     * Created on the first getInstance call and reused after that.
     */
    protected static PPAnalytics instance = null;

    public  native void nativeInit();
    /**
     * The native hook runs when this object is constructed, which getInstance does only while
     * instance is null.
     */
    protected PPAnalytics()
    {
        nativeInit();

    }

    //Application context
    protected Context context;


    /**
     * These are set only by startSession, and sendEvent checks them before calling each service,
     * so events sent before startSession reach no service.
     */
    protected boolean isUmengInitialized = false;
    protected boolean isFirebaseInitialized = false;
    protected boolean isFacebookInitialized = false;
    protected boolean isDubugMode = false;

    /**
     * Assigned in startSession right after isFacebookInitialized is set, and only when FACEBOOK is
     * in the options.
     */
    protected AppEventsLogger loggerFacebook = null;

    public static PPAnalytics getInstance()
    {
        if( instance == null )
        {
            instance = new PPAnalytics();
        }
        return instance;
    }


    /**
     * Keeps the context for later Umeng calls and tests each flag with (options & FLAG) == FLAG;
     * options 6 enables Umeng and Firebase but not Facebook. A flag is only ever set to true here,
     * so a later call with fewer flags does not turn a service off.
     */
    public void startSession(Context context, int options )
    {
        this.context = context;
        // if umeng is needed
         if( UMENG == ( options & UMENG ))
         {
             // Umeng scenario type and encryption are configured only outside debug mode, but the
             // Umeng flag is set either way.
             if(!isDubugMode){
                 MobclickAgent.setScenarioType(this.context, MobclickAgent.EScenarioType.E_UM_GAME);
                 MobclickAgent.enableEncrypt(true);
             }
             isUmengInitialized = true;
         }

        // if Firebase is need
        if( FIREBASE == (options & FIREBASE)){
            isFirebaseInitialized = true;
            if(!isDubugMode){
            }
        }
        //if Facebook is need
        if( FACEBOOK == ( options & FACEBOOK )){

            isFacebookInitialized = true;
            // In debug mode Facebook SDK debug output for app events is switched on before the
            // logger is created.
            if(isDubugMode) {
                FacebookSdk.setIsDebugEnabled(true);
                FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
            }

                loggerFacebook = AppEventsLogger.newLogger(context);
        }


    }

    public void endSession() {

    }

    /**
     * Only category reaches Facebook; action and label feed Umeng and the debug log. Outside debug
     * mode with Umeng on, category and action must be non-null because they are read directly. A
     * Session category with action resume or pause also drives Umeng onResume or onPause, and the
     * event is still recorded afterwards.
     */
    public void sendEvent( String category, String action, String label )
    {

        if (isDubugMode) {
            android.util.Log.i(this.getClass().getName(), "garlaVel sendEvent  category: " + category + "action: " + action + "label: " + label);
            if(isFacebookInitialized){
                loggerFacebook.logEvent(category);
            }

        } else {
            //Umeng
            if (isUmengInitialized) {
                if (category.equalsIgnoreCase("Session")) {
                    if (action.equalsIgnoreCase("resume")) {
                        MobclickAgent.onResume(context);
                    } else if (action.equalsIgnoreCase("pause")) {
                        MobclickAgent.onPause(context);
                    }
                }
                // An empty action sends the category alone to Umeng; otherwise action is passed as
                // the second value with the category.
                if (action.length() > 0) {
                    MobclickAgent.onEvent(context, category, action);
                } else {
                    MobclickAgent.onEvent(context, category);
                }
            }
            if (isFacebookInitialized) {


                loggerFacebook.logEvent(category);
            }

        }
    }
        /**
         * Unlike the other overload, this one fills in missing names first: a null or empty
         * category becomes Default and a missing action becomes no_action_info, so the Umeng event
         * id is never built from null. Nothing is sent to Facebook from here.
         */
        public void sendEvent(String category,String action,HashMap<String ,String > bundleData) {

            if (isDubugMode) {
                android.util.Log.i(this.getClass().getName(), "garlaVel sendEvent  category: " + category + "action: " + action);
            } else {

                if (category==null|| category.length() < 1){
                    category = "Default";
                }


                if (action == null || action.length() < 1) {
                    android.util.Log.e(this.getClass().getName(), "sendEvent error action can not be null or \"\" ");
                    action = "no_action_info";
                }

                if (isFirebaseInitialized) {

                    Bundle evt = new Bundle();
                        if (bundleData != null && !bundleData.isEmpty()) {
                        for ( Map.Entry<String, String> entry : bundleData.entrySet() )
                        {
                            System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
                            evt.putString( entry.getKey(), entry.getValue() );
                        }
                    }
                }

                if (isUmengInitialized) {
                    if (category.equalsIgnoreCase("Session")) {
                        if (action.equalsIgnoreCase("resume")) {
                            MobclickAgent.onResume(context);
                        } else if (action.equalsIgnoreCase("pause")) {
                            MobclickAgent.onPause(context);
                        }
                    }
                    // The event id joins category and action; for example category Shop and action
                    // buy give Shop_buy, and bundleData is passed along unchanged.
                    MobclickAgent.onEvent(context, category + "_" + action, bundleData);
                }

            }
        }

    /**
     * Affects setup only if called before startSession; later calls change only how sendEvent
     * routes events.
     */
    public void setDebugMode(boolean bool) {
        this.isDubugMode = bool;
    }
    public boolean getDebugMode() {
        return this.isDubugMode;
    }
}
