/*
 * Exposes the annotated methods, constant getters and event-name fields of any Java object to a
 * host, and dispatches the host's calls back into that object. addJavascriptInterface scans the
 * object by reflection and classifies each annotated method as void, sync, async or constant. It
 * sends the resulting definition Bundle to the host and only then records the object in a
 * module-to-object map. invokeMethod resolves incoming calls against that map, and the result is
 * wrapped into a Bundle sent back under the caller's transactionId; CompletableFuture results are
 * sent later from the UI thread. dispose clears the host, and those deferred deliveries check for
 * that before sending.
 */
package com.norsavex.core.sdk;

import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import com.norsavex.core.shared.ChunkedTransactionData;
import com.norsavex.core.shared.ChunkedTransactionHelper;
import com.norsavex.core.shared.IViewBaseHost;
import com.norsavex.core.shared.TraceAdapter;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.stream.Collectors;
import org.chromium.base.ThreadUtils;

class JavascriptInterfaceHandler {
  /**
   * Thrown when annotations on the same method signature disagree on mode somewhere in the class
   * and interface hierarchy.
   */
  public static class InvalidObjectDefinitionException extends RuntimeException {
    public InvalidObjectDefinitionException(String error) {
      super(error);
    }
  };

  private static final String TAG = "quarenex_JavascriptInterfaceHandler";

  /**
   * Set by the constructor and cleared by dispose; the future callbacks test it for null before
   * sending anything.
   */
  private IViewBaseHost host;
  /**
   * moduleName -> objectName -> registration, filled by addJavascriptInterface and read by calls,
   * events and removal; registering the same pair again replaces the earlier entry.
   */
  private final HashMap<String, HashMap<String, JavascriptObjectInfo>> interfaces = new HashMap<>();
  private static final Class annotationClass = JavascriptInterface.class;

  /**
   * Keeps the first annotation found (jsi1) and only checks that a later one has the same mode; a
   * null jsi1 means nothing was found yet, so jsi2 becomes the result. Both callers pass a
   * non-null jsi2.
   */
  private static JavascriptInterface mergeAnnotations(
      Method method, JavascriptInterface jsi1, JavascriptInterface jsi2) {
    if (jsi1 == null) return jsi2;
    if (jsi1.mode() != jsi2.mode()) {
      throw new InvalidObjectDefinitionException("The method '" + method.getName()
                                                 + "' has incoherent JavascriptAnnotation usages "
                                                 + "in inheritance tree");
    }
    return jsi1;
  }

  /**
   * Find the JavascriptInterface annotation of a method. Scan object method including those
   * inherited from parent and those which only exist as signatures in implemented interfaces.
   *
   * The order of scan is:
   * - on the Method object itself
   * - on its interfaces
   * - on its super class
   *
   * The first annotation found is kept. If the modes of the found annotations do not match,
   * a fail-fast exception is thrown.
   */
  private static JavascriptInterface resolveAnnotation(Method method, JavascriptInterface annotation) {
    // check method itself
    JavascriptInterface jsi = method.getAnnotation(JavascriptInterface.class);
    if (jsi != null) {
      annotation = mergeAnnotations(method, annotation, jsi);
    }
    // then interfaces
    Class cls = method.getDeclaringClass();
    // getInterfaces lists only the interfaces the declaring class names directly, though getMethod
    // on each also sees public methods of their superinterfaces; an interface without the
    // signature is skipped.
    for (Class interfaceCls : cls.getInterfaces()) {
      try {
        Method interfaceMethod = interfaceCls.getMethod(method.getName(), method.getParameterTypes());
        JavascriptInterface ifaceJsi = interfaceMethod.getAnnotation(JavascriptInterface.class);
        if (ifaceJsi != null) {
          annotation = mergeAnnotations(method, annotation, ifaceJsi);
        }
      }
      catch (NoSuchMethodException e) {}
    }
    // finally super class
    cls = cls.getSuperclass();
    // Object and interfaces have no superclass, which ends the recursion.
    if (cls == null) return annotation;
    try {
      Method superCallMethod = cls.getMethod(method.getName(), method.getParameterTypes());
      // Recurses with the accumulated annotation, so a subclass's own annotation wins over its
      // parent's, and a mode clash anywhere up the chain throws.
      return resolveAnnotation(superCallMethod, annotation);
    }
    catch (NoSuchMethodException e) {
      return annotation;
    }
  }

  private static JavascriptInterface findAnnotation(Method method) {
    return resolveAnnotation(method, null);
  }

  /**
   * Marker class recorded for a null argument, since null has no class of its own;
   * matchesArguments accepts it for any parameter.
   */
  private class NullValue {
  }

  /**
   * Stores the result under the single key "value", using the putter for its runtime type. A null
   * result, or a type not listed here (Long or Float for example), yields an empty Bundle; the
   * latter is only logged.
   */
  private Bundle wrapResult(Object result) {
      Bundle b = new Bundle();

      if (result != null) {
        if (result instanceof String) {
          b.putString("value", (String)result);
        }
        else if (result instanceof String []) {
          b.putStringArray("value", (String [])result);
        }
        else if (result instanceof Boolean) {
          b.putBoolean("value", (Boolean)result);
        }
        else if (result instanceof boolean []) {
          b.putBooleanArray("value", (boolean [])result);
        }
        else if (result instanceof Integer) {
          b.putInt("value", (Integer)result);
        }
        else if (result instanceof int []) {
          b.putIntArray("value", (int [])result);
        }
        else if (result instanceof Double) {
          b.putDouble("value", (Double)result);
        }
        else if (result instanceof double []) {
          b.putDoubleArray("value", (double [])result);
        }
        else if (result instanceof Bundle) {
          b.putBundle("value", (Bundle)result);
        }
        else if (result instanceof Parcelable []) {
          b.putParcelableArray("value", (Parcelable [])result);
        }
        else {
          Log.w(TAG, "Unsupported return type " + result.getClass().getName() + " " + result.getClass().getCanonicalName());
        }
      }

      return b;
  }

  /**
   * Registration for one object: overloads grouped by name in mlist, one kind string per name in
   * methodRetTypes, constant values in props and declared event names in evName. getAsBundle turns
   * this into the definition sent to the host.
   */
  private static class JavascriptObjectInfo {
    private final HashMap<String, HashSet<Method>> mlist = new HashMap<>();
    private final Bundle props = new Bundle();
    private final HashSet<String> evName = new HashSet<>();
    private final HashMap<String, String> methodRetTypes = new HashMap<>();
    private final Object obj;
    private final String moduleName;
    private final String objectName;

    static HashSet<Method> findMethods(JavascriptObjectInfo joi, String name) {
      return joi.getMethodsByName(name);
    }

    private void putMethod(Method m, String retType) {
      String methodName = m.getName();
      // All overloads of a name must share one kind, so registering foo(int) as sync and
      // foo(String) as async throws here.
      String prev = methodRetTypes.put(methodName, retType);
      if (prev != null && !prev.equals(retType)) {
        throw new RuntimeException("Inconsistent return type for " + methodName + " " + prev + " " + retType);
      }

      if (!mlist.containsKey(methodName)) {
        mlist.put(methodName, new HashSet<Method>());
      }

      mlist.get(methodName).add(m);
    }

    /**
     * Only String, Boolean, Integer and Double are accepted; null or any other type throws, which
     * aborts the registration.
     */
    private void putConstant(String name, Object value) {
      if (value == null) {
        throw new RuntimeException(String.format("Value for %s is null", name));
      }

      if (value instanceof String) { props.putString(name, (String)value); }
      else if (value instanceof Boolean) { props.putBoolean(name, (Boolean)value); }
      else if (value instanceof Integer) { props.putInt(name, (Integer)value); }
      else if (value instanceof Double) { props.putDouble(name, (Double)value); }
      else throw new RuntimeException("Unsupported value type " + value.getClass().getName() + " " + value.getClass().getCanonicalName());
    }

    /**
     * Sorted so the definition has a stable order; getMethodTypes walks this same array, so both
     * arrays line up by index.
     */
    private String [] getMethodNames() {
      Set<String> keySet = methodRetTypes.keySet();
      String [] keys = keySet.toArray(new String[keySet.size()]);
      Arrays.sort(keys);
      return keys;
    }

    private String[] getMethodTypes(String [] keys) {
      ArrayList<String> ret_tmp = new ArrayList<String>();
      for (String k : keys) {
        ret_tmp.add(methodRetTypes.get(k));
      }
      return ret_tmp.toArray(new String[ret_tmp.size()]);
    }

    private HashSet<Method> getMethodsByName(String name) {
      return mlist.get(name);
    }

    public JavascriptObjectInfo(final Object obj, String moduleName, String objectName) {
      super();
      this.obj = obj;
      this.moduleName = moduleName;
      this.objectName = objectName;
    }

    public void addAsyncMethod(Method m) {
      putMethod(m, "async");
    }

    public void addVoidMethod(Method m) {
      putMethod(m, "void");
    }

    public void addSyncMethod(Method m) {
      putMethod(m, "sync");
    }

    public void addEvent(String evname) {
      if (!evName.add(evname)) {
        throw new RuntimeException("Duplicate event " + evname);
      }
    }

    static void addConstant(JavascriptObjectInfo joi, String name, Object val) {
      joi.putConstant(name, val);
    }

    public Bundle getAsBundle() {
      Bundle b = new Bundle();
      b.putString("moduleName", moduleName);
      b.putString("objectName", objectName);

      // Methods

      String [] keys = getMethodNames();
      // Parallel arrays: with foo async and bar sync, methodNames is [bar, foo] and methodTypes is
      // [sync, async].
      b.putStringArray("methodNames", keys);
      b.putStringArray("methodTypes", getMethodTypes(keys));
      // Event names come out in HashSet iteration order, not sorted.
      b.putStringArray("eventNames", getEventNames());
      b.putBundle("constProperties", props);

      return b;
    }

    public String[] getEventNames() {
      return evName.toArray(new String[evName.size()]);
    }

    public String getModuleName() {
      return moduleName;
    }

    public Object getObject() {
      return obj;
    }

    public String getObjectName() {
      return objectName;
    }

    public boolean hasEvent(String evname) {
      return evName.contains(evname);
    };

    /**
     * Method equality compares declaring class, name and parameter types, so an unannotated
     * overload is refused even if its name is registered.
     */
    public boolean hasMethod(Method m) {
      // A name with no annotated method at all has no entry.
      HashSet<Method> methods = mlist.get(m.getName());
      return methods != null && methods.contains(m);
    }
  }

  /**
   * The host receives a Bundle whose only entry is "error" with the exception message, which may
   * be null for an exception created without one.
   */
  private void sendError(int transactionId, Throwable exception) {
    Log.w(TAG, "exception in transaction " + transactionId + ": " + exception);

    Bundle d = new Bundle();
    d.putString("error", exception.getMessage());
    sendBundle(transactionId, d);
  }

  private static String classNameOf(Class cls) {
      return cls.getName();
  }

  /**
   * Used only after exact lookup fails. The counts must match, and each position must have the
   * same class, except that an int argument may fill a double parameter and a null argument fits
   * any parameter. For example, (int, NullValue) matches m(double, String) but not m(long,
   * String).
   */
  private boolean matchesArguments(Method m, ArrayList<Class> argtypes) {

    if (m.getParameterCount() != argtypes.size()) {
      // Number of arguments doesn't match. Definitely not our method
      return false;
    }

    Class<?> [] paramTypes = m.getParameterTypes();
    for (int at=0;at<paramTypes.length;at++) {
      Class p = argtypes.get(at);
      Class assParam = paramTypes[at];

      if (!assParam.equals(p)) {
        // Argument not of the exact same type.
        // Handle a few special cases:

        if (p.equals(Integer.TYPE) && assParam.equals(Double.TYPE)) {
          // An integer argument may be passed to a double parameter
        }
        else if (p.equals(NullValue.class)) {
          // Null arguments are by default valid
        }
        else {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Reads a public MODULE field, static or instance, from the object's class; a class without one
   * yields an empty module name, while an inaccessible or non-String value throws.
   */
  public static String getModuleFromObject(Object object) {
    try {
        Class c = object.getClass();
        Field moduleField = c.getField("MODULE");
        return (String)moduleField.get(object);
    }
    catch (NoSuchFieldException e) {
        return "";
    }
    catch (IllegalAccessException | ClassCastException e) {
      throw new RuntimeException("Error getting MODULE from " + object.getClass().getName(), e);
    }
  }

  /**
   * Unlike MODULE, NAME is required, and its absence throws.
   */
  public static String getNameFromObject(final Object interfaceObject) {
    try {
      Class c = interfaceObject.getClass();
      Field nameField = c.getField("NAME");
      return (String)nameField.get(interfaceObject);
    }
    catch (NoSuchFieldException e) {
      throw new RuntimeException("No NAME member in " + interfaceObject.getClass().getName(), e);
    }
    catch (IllegalAccessException | ClassCastException e) {
      throw new RuntimeException("Error getting NAME from " + interfaceObject.getClass().getName(), e);
    }
  }

  public JavascriptInterfaceHandler(IViewBaseHost host) {
    this.host = host;
  }

  /**
   * Must complete before any call, event or removal for this module/object pair, because all of
   * those look the pair up in interfaces.
   */
  public void addJavascriptInterface(final Object obj, String moduleName, String objectName) {
    JavascriptObjectInfo joi = new JavascriptObjectInfo(obj, moduleName, objectName);
    TraceAdapter.beginSection("JavascriptInterfaceHandler methods");
    // getMethods includes inherited public methods, and each one's annotation is resolved through
    // the whole hierarchy.
    for (Method m : obj.getClass().getMethods()) {
      JavascriptInterface anno = findAnnotation(m);
      if (anno != null) {
        // Void methods may only use mode 0 and are registered with kind "void".
        if (m.getReturnType() == Void.TYPE) {
          if (anno.mode() != 0) {
            throw new RuntimeException("only MODE_AUTO is valid for a void method");
          }
          joi.addVoidMethod(m);
        } else if (anno.mode() == 3) {
          // constant property: the value is read once at registration
          Object value;
          try {
            // The getter is invoked once with no arguments and its value becomes a constant of the
            // definition; if the getter throws or cannot be accessed, registration fails.
            value = m.invoke(obj);
            JavascriptObjectInfo.addConstant(joi, m.getName(), value);
          } catch (InvocationTargetException | IllegalAccessException e) {
            throw new RuntimeException("Bad binding class");
          }
        } else {
          // Mode 1, or a declared return type of exactly CompletableFuture, makes the method
          // async, while mode 2 forces sync even for a CompletableFuture return. For example, mode
          // 0 returning String is sync, and mode 0 returning CompletableFuture is async.
          boolean isAsync = anno.mode() == 1 || (m.getReturnType() == CompletableFuture.class);
          if (anno.mode() == 2 || !isAsync) {
            joi.addSyncMethod(m);
          } else {
            joi.addAsyncMethod(m);
          }
        }
      }
    }
    TraceAdapter.endSection();

    TraceAdapter.beginSection("JavascriptInterfaceHandler fields");
    // Annotated public fields declare events. Each must be static final String, and its value,
    // read with a null receiver because it is static, becomes an event name. A null value is
    // skipped, and a repeated name throws in addEvent.
    for (Field field : obj.getClass().getFields()) {
      if (field.isAnnotationPresent(annotationClass)) {
        if (field.getType() != String.class
            || !Modifier.isFinal(field.getModifiers())
            || !Modifier.isStatic(field.getModifiers())) {
          throw new RuntimeException("Event name fields must be static final Strings");
        }
        Object value = null;
        try {
          value = field.get(null);
        } catch (IllegalAccessException e) {
          continue;
        }
        if (value instanceof String) {
          joi.addEvent((String)value);
        }
      }
    }
    TraceAdapter.endSection();

    Bundle jsObjectDefBundle;
    try {
      jsObjectDefBundle = joi.getAsBundle();
      TraceAdapter.beginSection("JavascriptInterfaceHandler addJavascriptInterface");
      // If the host call fails, the return below keeps the object out of interfaces, so it is
      // never partly registered.
      host.addJavascriptInterface(jsObjectDefBundle);
      TraceAdapter.endSection();
    } catch (RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
      return;
    }

    if (!interfaces.containsKey(moduleName)) {
      interfaces.put(moduleName, new HashMap<String, JavascriptObjectInfo>());
    }
    interfaces.get(moduleName).put(objectName, joi);
  }

  public void dispose() {
    host = null;
  }

  /**
   * Returns the method's result, or null when the object or method is not found, the method is not
   * annotated, or invoke fails for some other reason. Only an exception thrown by the target
   * method escapes, wrapped in InvocationTargetException.
   */
  private Object invokeMethod(
      String moduleName, String objectName, String methodName, Bundle inputArgs) throws InvocationTargetException {
    JavascriptObjectInfo joi =
      interfaces.containsKey(moduleName) ? interfaces.get(moduleName).get(objectName) : null;
    if (joi == null) {
      Log.w(TAG, "No such interface object: " + objectName);
      return null;
    }

    // Arguments arrive as "count" plus keys "0", "1", …; a missing count reads as 0, meaning no
    // arguments.
    int argCount = inputArgs.getInt("count");

    ArrayList<Class> argtypes = new ArrayList<>();
    ArrayList<Object> arglist = new ArrayList<>();

    for (int at=0; at<argCount; at++) {
      Object value = inputArgs.get(Integer.toString(at));

      // Boxed Boolean, Integer and Double are recorded as primitive types, so that getMethod can
      // match int, boolean or double parameters; any other value keeps its own class.
      if (value instanceof Boolean) {
        argtypes.add(Boolean.TYPE);
      }
      else if (value instanceof Integer) {
        argtypes.add(Integer.TYPE);
      }
      else if (value instanceof Double) {
        argtypes.add(Double.TYPE);
      }
      else if (value == null) {
        argtypes.add(NullValue.class);
      }
      else {
        argtypes.add(value.getClass());
      }
      arglist.add(value);
    }

    Method classmeth = null;
    boolean isMultiParam = false;

    // now convert to array and find method

    try {
      // Any null argument makes this exact lookup fail, because no method declares NullValue. The
      // lookup can also find a public method that was never annotated, which hasMethod later
      // refuses.
      classmeth = joi.getObject().getClass().getMethod(methodName, argtypes.toArray(new Class[argtypes.size()]));
    }
    catch (NoSuchMethodException e) {
      // Try to find method which is compatible by virtue of having Java Objects
      // which are identified as primitives when passed from JavaScript
      HashSet<Method> checkSet = JavascriptObjectInfo.findMethods(joi, methodName);
      // Scans only the registered overloads of this name; if several match, the last one in
      // HashSet iteration order wins.
      if (checkSet != null) {
        for (Method m : checkSet) {
          if (matchesArguments(m, argtypes)) {
            classmeth = m;
            isMultiParam = true;
          }
        }
      }

      if (!isMultiParam) {
        Log.w(TAG, "error", e);
        return null;
      }
    }

    if (!joi.hasMethod(classmeth)) {
      String errorMessage =
          "No such interface method: "
          + classmeth.getName() + "("
          + argtypes.stream().map(c->classNameOf(c)).collect(Collectors.joining(", ")) + ")";
      Log.w(TAG, errorMessage);
      return null;
    }

    Object result = null;
    try {
      // Method.invoke unboxes and widens, so an Integer argument reaches a double parameter. A
      // null for a primitive parameter makes invoke throw IllegalArgumentException, which is only
      // logged below.
      result = classmeth.invoke(joi.getObject(), arglist.toArray());
    } catch (InvocationTargetException e) {
      // propagate target exceptions so they can be reported to the caller
      throw e;
    } catch(Exception e) {
      Log.w(TAG, "Invoke error",e);
      // Other error, just log it
    }

    return result;
  }

  /**
   * Answers a value call under its transactionId in one of three ways: an error Bundle when the
   * target threw, a later answer when a CompletableFuture comes back, or otherwise the wrapped
   * result. That wrapped result is an empty Bundle whenever invokeMethod returned null.
   */
  public void onJavascriptInterfaceValueMethodCall(
      String moduleName, String objectName, String methodName, Bundle data, int transactionId) {
    Object result;
    try {
      result = invokeMethod(moduleName, objectName, methodName, data);
    } catch (InvocationTargetException e) {
      // forward the "inner" exception (the one inside the InvocationTargetException)
      sendError(transactionId, e.getCause());
      return;
    }
    // The branch is chosen by the runtime result type rather than the kind recorded at
    // registration, so a method forced to sync that returns a CompletableFuture is still answered
    // later.
    if (result != null && result instanceof CompletableFuture) {
      handleFuture(transactionId, (CompletableFuture<Object>) result);
      return;
    }
    sendBundle(transactionId, wrapResult(result));
  }

  public void onJavascriptInterfaceVoidMethodCall(
      String moduleName, String objectName, String methodName, Bundle data) {
    // a void call has no transaction to report an exception to, so it is dropped
    try {
      invokeMethod(moduleName, objectName, methodName, data);
    } catch (InvocationTargetException e) {
    }
  }

  private void sendData(int transactionId, ChunkedTransactionData data)
      throws RemoteException {
    host.javascriptInterfaceMethodCallResult(transactionId, data);
  }

  /**
   * The helper is given a sender bound to transactionId, so everything it sends reaches the host
   * under that id. A RemoteException is logged and passed to handleRemoteException instead of
   * being thrown.
   */
  private void sendBundle(int transactionId, Bundle bundle) {
    ChunkedTransactionHelper.Sender sender =
        (ChunkedTransactionData data) -> sendData(transactionId, data);
    try {
      ChunkedTransactionHelper.sendBundle(bundle, sender);
    } catch (RemoteException e) {
      Log.w(TAG, "Exception while sending result", e);
      Browser.getInstance().handleRemoteException(e);
    }
  }

  /**
   * Successes and failures, including an exception inside postResult, are both reported on the UI
   * thread.
   */
  private void handleFuture(int transactionId, CompletableFuture<Object> future) {
    // send the result from the UI thread once the future completes
    future.thenAccept(result -> postResult(transactionId, result))
     .exceptionally(throwable -> handleFailure(transactionId, throwable));
  }

  /**
   * Runs on whichever thread completes the future and only posts; the Bundle is built and sent on
   * the UI thread.
   */
  private void postResult(int transactionId, Object result) {
    ThreadUtils.runOnUiThread(() -> deliverResult(result, transactionId));
  }

  private void deliverResult(Object result, int transactionId) {
      if (host == null) return; // the handler was disposed in the meantime
    Bundle resultBundle = wrapResult(result);
    sendBundle(transactionId, resultBundle);
  }

  // returns Void so it can be used as the exceptionally() callback
  private Void handleFailure(int transactionId, Throwable throwable) {
    // report the original cause instead of the CompletionException wrapping it
    if (throwable instanceof CompletionException) {
      throwable = throwable.getCause();
    }
    // Copied to a final local because the lambda needs an effectively final value.
    final Throwable cause = throwable;
    ThreadUtils.runOnUiThread(() -> {
      if (host == null) return; // the handler was disposed in the meantime
      sendError(transactionId, cause);
    });
    // The null becomes the value of the exceptionally stage, which nothing reads.
    return null;
  }

  /**
   * Only events declared by a registered object may be raised; an unknown object or event throws
   * before the host is contacted.
   */
  public void raiseJavascriptInterfaceEvent(
      String moduleName, String objectName, String eventName, Bundle data) {
    JavascriptObjectInfo joi = null;

    if (interfaces.containsKey(moduleName)) {
      joi = interfaces.get(moduleName).get(objectName);
    }

    if (joi == null) {
      throw new RuntimeException("No such interface: " + moduleName + ":" + objectName);
    }

    if (!joi.hasEvent(eventName)) {
      throw new RuntimeException("No such event: " + eventName);
    }

    try {
      host.raiseJavascriptInterfaceEvent(moduleName, objectName, eventName, data);
    } catch (RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
    }
  }

  /**
   * The local entry is removed before the host is told, so a host failure still leaves the object
   * unregistered here; a module map emptied this way stays in interfaces.
   */
  public void removeJavascriptInterface(String moduleName, String objectName) {
    if (!interfaces.containsKey(moduleName) || interfaces.get(moduleName).remove(objectName) == null) {
      throw new RuntimeException("There was no such interface");
    }

    try {
      host.removeJavascriptInterface(moduleName, objectName);
    } catch (RemoteException e) {
      Browser.getInstance().handleRemoteExceptionAndThrow(e);
    }
  }
}
