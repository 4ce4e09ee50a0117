/*
 * Default IALog that writes to the Android log, with every call funnelling into log(). log()
 * replaces null and Intent arguments and formats with Locale.ROOT. It lowers WARN and ERROR to
 * INFO when the throwable matches a registered expected type, finds the caller's frame for the
 * location, derives a tag and prints one line. Records still above INFO also go to sendAnalytics,
 * a no-op hook for subclasses. Tags are cached per class and per object.
 */
package com.calvotro.common.analytics;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.net.ssl.SSLException;

public class ALogImpl implements IALog {
  private static final String METHOD_UNKNOWN = "unknown";
  private static final String TAG = "ALog";

  // Errors with these exceptions (or causes) are logged at info level instead
  final Set<Class<? extends Throwable>> EXPECTED_IO_EXCEPTIONS = new HashSet<Class<? extends Throwable>>() {{
    add(SSLException.class);
    add(UnknownHostException.class);
    add(InterruptedIOException.class);
    add(SocketException.class);
  }};

  /**
   * Starts as a copy of the IO set; registrations are added only here, so the deprecated IO check
   * never sees them. Every read and write synchronizes on this set.
   */
  private final Set<Class<? extends Throwable>> expectedExceptions = new HashSet<Class<? extends Throwable>>(){{
    addAll(EXPECTED_IO_EXCEPTIONS);
  }};

  /**
   * Holds up to 1000 class names; the object map below uses weak keys so logging objects can still
   * be collected, and matches keys by equals and hashCode.
   */
  private final LruCache<Class<?>, String> classToString = new LruCache<Class<?>, String>(1000);
  private final Map<Object, Class<?>> objectToClass = new WeakHashMap<Object, Class<?>>();

  private static String getMethod(StackTraceElement trace) {
    if (trace == null) return METHOD_UNKNOWN;
    return trace.getMethodName();
  }

  private static String getFile(StackTraceElement trace) {
    if (trace == null) return "unknown";
    return trace.getFileName();
  }

  private static int getLine(StackTraceElement trace) {
    if (trace == null) return -1;
    return trace.getLineNumber();
  }

  /**
   * Includes subclasses of this logger up to Object, so getTrace also skips frames from any
   * subclass.
   */
  List<String> getClassHierarchy() {
    Class<?> curClass = this.getClass();
    List<String> hierarchy = new ArrayList<String>();
    while (curClass != Object.class) {
      hierarchy.add(curClass.getName());
      curClass = curClass.getSuperclass();
    }
    return hierarchy;
  }

   /**
    * Returns the first frame after its own whose class is neither in that hierarchy nor ALog, that
    * is, the code that called the logger; null when every frame belongs to the logging classes.
    */
   StackTraceElement getTrace() {
    StackTraceElement[] stackTrace = new Exception().fillInStackTrace().getStackTrace();
    // first element is this method's own frame, skip it
    List<String> hierarchy = getClassHierarchy();
    for ( int i = 1; i < stackTrace.length; ++i ) {
      if ( !hierarchy.contains(stackTrace[i].getClassName())
          && !ALog.class.getName().equals(stackTrace[i].getClassName())) {
        return stackTrace[i];
      }
    }
    return null;
  }

  /**
   * Rewrites the caller's varargs array in place: null becomes "null" and each Intent becomes its
   * intentToString text, so formatting shows its extras.
   */
  private static void transformArgs(Object ... args) {
    if (args == null) return;
    for (int i = 0; i < args.length; ++i) {
      if (args[i] == null) {
        args[i] = "null";
      } else if (args[i] instanceof Intent) {
        args[i] = ALog.intentToString((Intent) args[i]);
      }
    }
  }

  protected static List<String> asStringList(Object ... args) {
    if (args == null) return null;

    List<String> ret = new ArrayList<String>();
    for (Object a : args) {
      ret.add((a != null) ? a.toString() : "null");
    }

    return ret;
  }

  /**
   * Recurses down the cause chain, so a SocketException wrapped in a RuntimeException still
   * matches SocketException.
   */
  private static boolean isAnyInstance(Throwable t, Class<? extends Throwable> exClazz) {
    if (t == null) return false;
    if (exClazz.isInstance(t)) return true;
    return isAnyInstance(t.getCause(), exClazz);
  }

  @Override public void registerExpectedException(Throwable t) {
    registerExpectedException(t.getClass());
  }

  @Override public void registerExpectedException(Class<? extends Throwable> exClazz) {
    synchronized (expectedExceptions) {
      expectedExceptions.add(exClazz);
    }
  }

  /**
   * Checks only the fixed IO types, against the throwable and its direct cause, not deeper causes
   * or registered types.
   */
  @Override
  @Deprecated
  public boolean isExpectedIoException(Throwable t) {
    for (Class<? extends Throwable> expType : EXPECTED_IO_EXCEPTIONS) {
      if (expType.isInstance(t) || expType.isInstance(t.getCause())) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isExpectedException(Throwable t) {
    synchronized (expectedExceptions) {
      for (Class<? extends Throwable> exClazz : expectedExceptions) {
        if (isAnyInstance(t, exClazz)) return true;
      }
    }
    return false;
  }

  /**
   * Matches a registered type or any subclass of it; unlike the Throwable form there is no cause
   * chain to follow.
   */
  @Override
  public boolean isExpectedException(Class<?> exClazz) {
    if (exClazz == null) return false;
    synchronized (expectedExceptions) {
      for (Class<? extends Throwable> expClazz : expectedExceptions) {
        if (expClazz.isAssignableFrom(exClazz)) return true;
      }
    }
    return false;
  }

  /**
   * Example: w(this, "sync %d", 3) with a wrapped UnknownHostException formats "sync 3", drops to
   * INFO and so skips sendAnalytics; without that cause it stays WARN and is sent. Any exception
   * on the way, such as a format string not matching its arguments, is caught and one ERROR line
   * with the raw inputs is printed under TAG.
   */
  @Override
  public void log(int logLevel, Object logArea, Throwable t, String message, Object ... args) {
    Exception cause;
    try {
      transformArgs(args);
      String formatted;
      if (message != null) {
        formatted = String.format(Locale.ROOT, message, args);
      } else {
        formatted = "null";
      }

      if (logLevel > Log.INFO && (t != null && isExpectedException(t))) {
        logLevel = Log.INFO;
      }

      StackTraceElement trace = getTrace();
      String methodName = getMethod(trace);
      String threadName = "["+Thread.currentThread().getName()+"]";

      String location = methodName + "(" + getFile(trace) + ":" + getLine(trace) + ")";
      String tag = getLogTag(logArea, trace);
      String tr = (t!=null) ? Log.getStackTraceString(t) : null;

      if (logLevel > Log.INFO) {
        // analytics get the unformatted message; the args are sent separately
        sendAnalytics(tag, location+threadName, (message != null) ? message : "null", asStringList(args), t);
      }

      // Output looks like "run(Foo.java:42)[main]: sync 3", with the throwable's stack trace on
      // the following lines when present.
      println(logLevel, tag, location+threadName+": "+((tr != null) ? formatted + "\n"+tr : formatted));
      return;
    } catch (Exception e1) {
      cause = e1;
    }
    println(Log.ERROR, TAG, String.format(Locale.ROOT, "Log failed, level: %d, object: %s, throwable: %s, message: %s, args: %s, cause: %s",
        logLevel, logArea, t, message, (args != null) ? Arrays.toString(args) : null, cause));
  }

  protected void println(int logLevel, String tag, String message) {
    Log.println(logLevel, tag, message);
  }

  /**
   * Resolves the tag as log does, so a String area also prints the misuse warning, then asks
   * Android whether that tag is enabled at the level.
   */
  @Override
  public boolean isLoggable(int logLevel, Object logArea) {
    String tag = getLogTag(logArea);
    return Log.isLoggable(tag, logLevel);
  }

  protected void sendAnalytics(String tag, String location, String message, List<String> args, Throwable t) {
    // no-op
  }

  @Override
  public String getLogTag(Object logArea) {
    StackTraceElement trace = getTrace();
    return getLogTag(logArea, trace);
  }

  /**
   * A null area gives "null". A String is used as given after a WARN about misuse. Any other
   * object gives its class's simple name, with anonymous classes replaced by the enclosing class,
   * and falls back to the caller's file name only when no class resolves.
   */
  private String getLogTag(Object logArea, StackTraceElement trace) {
    String tag;
    if (logArea == null) {
      tag = "null";
    } else if (logArea instanceof String) {
      println(Log.WARN, TAG, String.format(Locale.ROOT, "Incorrect use of String value: \"%s\" as object argument", logArea));
      tag = (String)logArea;
    } else {
      tag = getSimpleName(getClass(logArea));
      if (tag == null) {
        tag = getTagFromFilename(trace);
      }
    }
    return tag;
  }

  /**
   * Uses the caller's file name ("unknown" without a frame) and cuts it before the last file
   * separator, or '.' if that property is unset, when one occurs after the first character.
   */
  private static String getTagFromFilename(StackTraceElement trace) {
    String tag;
    tag = getFile(trace);
    String sysSep = System.getProperty("file.separator");
    int idx = tag.lastIndexOf(sysSep == null ? "." : sysSep);
    if (idx > 0) {
      tag = tag.substring(0, idx);
    }
    return tag;
  }

  /**
   * An empty simple name is returned but not cached, so it is looked up again each time.
   */
  String getSimpleName(Class<?> clazz) {
    if ( clazz == null ) return null;
    // simple names are cached per class
    synchronized (this.classToString) {
      String tagText;
      tagText = this.classToString.get(clazz);
      if (tagText == null) {
        tagText = clazz.getSimpleName();
        if (!TextUtils.isEmpty(tagText)) {
          this.classToString.put(clazz, tagText);
        }
      }
      return tagText;
    }
  }

  /**
   * Class arguments are used directly and skip the cache. For anything else, anonymous classes are
   * climbed to their enclosing class. An IncompatibleClassChangeError during that walk yields
   * null, which is not cached, so the tag falls back to the file name.
   */
  Class<?> getClass(Object logArea) {
    if ( logArea instanceof Class<?> ) {
      return (Class<?>) logArea;
    }
    synchronized (this.objectToClass) {
      Class<?> clazz = this.objectToClass.get(logArea);
      if (clazz == null) {
        clazz = logArea.getClass();
        try {
          while ( clazz != null && clazz.isAnonymousClass() ) {
            clazz = clazz.getEnclosingClass();
          }
        } catch (IncompatibleClassChangeError icce) {
          clazz = null;
        }
        if ( clazz != null ) {
          this.objectToClass.put(logArea, clazz);
        }
      }
      return clazz;
    }
  }

  @Override
  public void v(Object logArea, Throwable t, String message, Object ... args) {
    log(Log.VERBOSE, logArea, t, message, args);
  }

  @Override
  public void v(Object logArea, String message, Object ... args) {
    log(Log.VERBOSE, logArea, null, message, args);
  }

  @Override
  public void d(Object logArea, Throwable t, String message, Object ... args) {
    log(Log.DEBUG, logArea, t, message, args);
  }

  @Override
  public void d(Object logArea, String message, Object ... args) {
    log(Log.DEBUG, logArea, null, message, args);
  }

  @Override
  public void i(Object logArea, Throwable t, String message, Object ... args) {
    log(Log.INFO, logArea, t, message, args);
  }

  @Override
  public void i(Object logArea, String message, Object ... args) {
    log(Log.INFO, logArea, null, message, args);
  }

  @Override
  public void w(Object logArea, Throwable t, String message, Object ... args) {
    log(Log.WARN, logArea, t, message, args);
  }

  @Override
  public void w(Object logArea, String message, Object ... args) {
    log(Log.WARN, logArea, null, message, args);
  }

  @Override
  public void e(Object logArea, Throwable t, String message, Object ... args) {
    log(Log.ERROR, logArea, t, message, args);
  }

  @Override
  public void e(Object logArea, String message, Object ... args) {
    log(Log.ERROR, logArea, null, message, args);
  }

  /**
   * An expected throwable is logged at INFO with only its toString appended as an extra %s on a
   * new line, so no stack trace; any other is logged at ERROR with its full trace.
   */
  @Override
  public void x(Object logArea, Throwable t, String message, Object ... args) {
    if (isExpectedException(t)) {
      Object[] newArgs = Arrays.copyOf(args, args.length + 1);
      newArgs[newArgs.length - 1] = t;
      log(Log.INFO, logArea, null, message + "\n%s", newArgs);
    } else {
      log(Log.ERROR, logArea, t, message, args);
    }
  }

}
