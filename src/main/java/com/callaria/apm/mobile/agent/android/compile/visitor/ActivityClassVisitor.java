/*
 * Instruments application activity classes. visit flags a class whose direct superclass name ends
 * in Activity, and visitMethod then wraps each lifecycle method whose name and descriptor both
 * appear in the descriptor table with an ActivityTraceMethodVisitor. The superclass receives the
 * class set and the map from lifecycle methods to monitor hooks, and injectCodeIntoMethod emits
 * the call on the instance from ApplicationStateMonitor.getInstance().
 */
package com.callaria.apm.mobile.agent.android.compile.visitor;

import com.callaria.apm.mobile.agent.android.compile.InstrumentationContext;
import com.callaria.apm.mobile.agent.android.compile.Log;
import com.callaria.com.google.common.collect.ImmutableSet;
import com.callaria.org.objectweb.asm.ClassVisitor;
import com.callaria.org.objectweb.asm.MethodVisitor;
import com.callaria.org.objectweb.asm.Type;
import com.callaria.org.objectweb.asm.commons.GeneratorAdapter;
import com.callaria.org.objectweb.asm.commons.Method;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ActivityClassVisitor extends EventHookClassVisitor
{

	/**
	 * These are handed to the superclass: framework and support-library activity bases in
	 * slash-separated internal form.
	 */
	private static ImmutableSet<String> ACTIVITY_CLASS_NAMES = ImmutableSet.of( 	
			"android/app/Activity",
			"android/support/v4/app/FragmentActivity",
			"android/support/v7/app/AppCompatActivity",
			"android/support/v7/app/ActionBarActivity",
			"android/app/TabActivity",
            "android/app/ListActivity",
            "android/app/AliasActivity",
            "android/app/LauncherActivity",
            "android/preference/PreferenceActivity",
            "android/app/NativeActivity",
            "android/accounts/AccountAuthenticatorActivity",
            "android/app/ExpandableListActivity",
            "android/app/ActivityGroup");
	private static Type APPLICATION_STATE_MONITOR_TYPE = Type.b("com/callaria/apm/mobile/agent/android/background/ApplicationStateMonitor");
	/**
	 * Maps each lifecycle method to its monitor hook, which takes the activity as Object first;
	 * for example, onCreate(Bundle) maps to activityCreated(Object, Bundle).
	 */
	private static Map<Method, Method> ACTIVITY_METHOD_MAP = new HashMap<Method, Method>();
	/**
	 * Name-to-descriptor table used for tracing; it leaves out dispatchTouchEvent, so that method
	 * has a hook entry but gets no trace visitor.
	 */
	private static Map<String, String> ACTIVITY_METHOD_DESCRIPTORS = new HashMap<String, String>();
	
	static
	{
		ACTIVITY_METHOD_MAP.put(new Method("onCreate", "(Landroid/os/Bundle;)V"), new Method("activityCreated", "(Ljava/lang/Object;Landroid/os/Bundle;)V"));
		ACTIVITY_METHOD_MAP.put(new Method("onStart", "()V"), new Method("activityStart", "(Ljava/lang/Object;)V"));
		ACTIVITY_METHOD_MAP.put(new Method("onPause", "()V"), new Method("activityPaused", "(Ljava/lang/Object;)V"));
		ACTIVITY_METHOD_MAP.put(new Method("onResume", "()V"), new Method("activityResume", "(Ljava/lang/Object;)V"));
		ACTIVITY_METHOD_MAP.put(new Method("onStop", "()V"), new Method("activityStop", "(Ljava/lang/Object;)V"));
		ACTIVITY_METHOD_MAP.put(new Method("onDestroy", "()V"), new Method("activityDestory", "(Ljava/lang/Object;)V"));
		ACTIVITY_METHOD_MAP.put(new Method("dispatchTouchEvent", "(Landroid/view/MotionEvent;)Z"), new Method("activityDispatchTouchEvent", "(Ljava/lang/Object;Landroid/view/MotionEvent;)V"));
        ACTIVITY_METHOD_MAP.put(new Method("onRestart", "()V"), new Method("activityRestart", "(Ljava/lang/Object;)V"));
		ACTIVITY_METHOD_DESCRIPTORS.put("onCreate", "(Landroid/os/Bundle;)V");
		ACTIVITY_METHOD_DESCRIPTORS.put("onStart", "()V");
		ACTIVITY_METHOD_DESCRIPTORS.put("onPause", "()V");
		ACTIVITY_METHOD_DESCRIPTORS.put("onResume", "()V");
		ACTIVITY_METHOD_DESCRIPTORS.put("onStop", "()V");
		ACTIVITY_METHOD_DESCRIPTORS.put("onDestroy", "()V");
        ACTIVITY_METHOD_DESCRIPTORS.put("onRestart", "()V");
	}
	
	public ActivityClassVisitor( ClassVisitor cv, InstrumentationContext context, Log log ) {
		super( cv, context, log, ACTIVITY_CLASS_NAMES, ACTIVITY_METHOD_MAP );
	}
	
	/**
	 * Lets code within the class supply its own class set and method map.
	 */
	private ActivityClassVisitor( ClassVisitor cv, InstrumentationContext context, Log log, Set<String> classNames, Map<Method, Method> methodMap ) {
		super( cv, context, log, classNames, methodMap );
	}
	
	/**
	 * Only the direct superclass name's suffix is checked, so MainActivity extends BaseActivity
	 * qualifies while MainActivity extends MyBase does not; this method never clears the flag.
	 */
	@Override
	public final void visit(int i, int j, String s, String s1, String s2, String[] as) {
	    // Only application classes deriving from an activity are instrumented, not the framework bases
	    if(s2.endsWith("Activity") && !baseClasses.contains(s) && !s.startsWith("android/support/v"))
	        instrument = true;
	    // The flag is set before delegating, so it is already in place for every visitMethod call,
	    // which ASM makes after visit.
	    super.visit(i, j, s, s1, s2, as);
	}

	// Calls ApplicationStateMonitor.getInstance().<hook>(this, args...)
	@Override
	protected final void injectCodeIntoMethod(GeneratorAdapter mg, Method m) {
		// getInstance is described with no arguments and the monitor type as its return type, so
		// that exact signature must exist at run time.
		mg.c(APPLICATION_STATE_MONITOR_TYPE, new Method("getInstance", APPLICATION_STATE_MONITOR_TYPE, new Type[] {}));
		mg.f();
		mg.g();
		mg.a(APPLICATION_STATE_MONITOR_TYPE, m);
	}

	@Override
	public final MethodVisitor visitMethod(int i, String s, String s1, String s2, String[] as) {
		MethodVisitor methodvisitor;
		// Both name and descriptor must match, so onCreate(Bundle) is traced and onCreate(Bundle,
		// PersistableBundle) is not; containsKey keeps get from returning null.
		if(instrument && ACTIVITY_METHOD_DESCRIPTORS.containsKey(s) && ACTIVITY_METHOD_DESCRIPTORS.get(s).equals(s1))
		{
			MethodVisitor methodvisitor1 = super.visitMethod(i, s, s1, s2, as);
			ActivityTraceMethodVisitor activitytracemethodvisitor = new ActivityTraceMethodVisitor(methodvisitor1, i, s, s1, context);
			methodvisitor = activitytracemethodvisitor;
			// prepare runs before the visitor is returned, so it runs before any of the method's
			// code reaches the visitor.
			activitytracemethodvisitor.prepare();
		} else
		{
			methodvisitor = super.visitMethod(i, s, s1, s2, as);
		}
		return methodvisitor;
	}


}
