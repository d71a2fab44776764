/*
 * Turns a completed Outcome into the reply sent through a MethodResult. The mode picks the
 * expected success type and which error class contributes a structured code and message. Each
 * invoke call sends exactly one list to reply and returns the unit value. A success reply is a
 * one-element list holding the value, and a failure reply is always a three-element list.
 * WebViewError is recognised by modes 0 and 1, MessagesError by modes 5 to 9, and BridgeError by
 * modes 10, 11 and any other value. Modes 2 to 4 use only the generic error form.
 */
package app.webview.bridge;

import android.util.Log;

import java.util.Collections;
import java.util.List;

import kotlin.collections.CollectionsKt;

import function.UnaryFunction;
import outcome.FailureValue;
import outcome.Outcome;
import outcome.UnitValue;
import messagechannel.MethodResult;

public final class ResultMapper implements UnaryFunction {
  /**
   * Fixed at construction and selects one branch of invoke. CookieCallHandler creates a mode-0
   * mapper for removeAllCookies.
   */
  public final int mode;
  /**
   * Receives exactly one send per invoke call.
   */
  public final MethodResult reply;

  public ResultMapper(MethodResult reply, int mode) {
    this.mode = mode;
    this.reply = reply;
  }

    /**
     * o must be an Outcome, or the cast throws ClassCastException before any reply is sent.
     * Outcome.exceptionOf picks the branch: a non-null Throwable produces an error list, and null
     * produces a success list.
     */
    @Override
    public final Object invoke(final Object o) {
        final UnitValue unit = UnitValue.INSTANCE;
        switch (mode) {
            case 0: {
                final Throwable error = Outcome.exceptionOf(((Outcome) o).value);
                if (error != null) {
                    List list;
                    // A WebViewError passes its details through as the third element, unlike the
                    // other structured error types handled below.
                    if (error instanceof WebViewError) {
                        final WebViewError webViewError = (WebViewError) error;
                        list = CollectionsKt.listOf(new Object[] { webViewError.code, webViewError.message, webViewError.details });
                    }
                    else {
                        // Example: an IllegalStateException with message "x" and no cause becomes
                        // the list "IllegalStateException", "java.lang.IllegalStateException: x",
                        // then "Cause: null, Stacktrace: " followed by the logged trace.
                        list = CollectionsKt.listOf(new String[] { error.getClass().getSimpleName(), error.toString(), "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error) });
                    }
                    reply.send(list);
                }
                else {
                    Object value = ((Outcome) o).value;
                    // A FailureValue is sent as null rather than reaching the cast below.
                    if (value instanceof FailureValue) {
                        value = null;
                    }
                    // The success value must be a Boolean or null. Any other type throws
                    // ClassCastException here, and then nothing is sent.
                    reply.send(Collections.singletonList((Boolean) value));
                }
                // invoke returns UnitValue.INSTANCE in every branch; the actual result travels
                // only through reply.
                return unit;
            }
            case 1: {
                final Throwable error = Outcome.exceptionOf(((Outcome) o).value);
                if (error != null) {
                    List list;
                    if (error instanceof WebViewError) {
                        final WebViewError webViewError = (WebViewError) error;
                        list = CollectionsKt.listOf(new Object[] { webViewError.code, webViewError.message, webViewError.details });
                    }
                    else {
                        list = CollectionsKt.listOf(new String[] { error.getClass().getSimpleName(), error.toString(), "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error) });
                    }
                    reply.send(list);
                }
                else {
                    Object value = ((Outcome) o).value;
                    if (value instanceof FailureValue) {
                        value = null;
                    }
                    // Mode 1 differs from mode 0 only in expecting a String.
                    reply.send(Collections.singletonList((String) value));
                }
                return unit;
            }
            // Modes 2 to 4 have no structured error type. Every Throwable, a WebViewError
            // included, is reported by class name, toString and the cause-plus-trace string.
            case 2: {
                final Throwable error = Outcome.exceptionOf(((Outcome) o).value);
                if (error != null) {
                    reply.send(CollectionsKt.listOf(new String[] { error.getClass().getSimpleName(), error.toString(), "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error) }));
                }
                else {
                    Object value = ((Outcome) o).value;
                    if (value instanceof FailureValue) {
                        value = null;
                    }
                    reply.send(Collections.singletonList((String) value));
                }
                return unit;
            }
            case 3: {
                final Throwable error = Outcome.exceptionOf(((Outcome) o).value);
                if (error != null) {
                    reply.send(CollectionsKt.listOf(new String[] { error.getClass().getSimpleName(), error.toString(), "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error) }));
                }
                else {
                    Object value = ((Outcome) o).value;
                    if (value instanceof FailureValue) {
                        value = null;
                    }
                    // Mode 3 expects a payload.Payload success value.
                    reply.send(Collections.singletonList((payload.Payload) value));
                }
                return unit;
            }
            case 4: {
                final Throwable error = Outcome.exceptionOf(((Outcome) o).value);
                if (error != null) {
                    reply.send(CollectionsKt.listOf(new String[] { error.getClass().getSimpleName(), error.toString(), "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error) }));
                }
                else {
                    Object value = ((Outcome) o).value;
                    if (value instanceof FailureValue) {
                        value = null;
                    }
                    // Mode 4 expects a List success value.
                    reply.send(Collections.singletonList((List) value));
                }
                return unit;
            }
            case 5: {
                final Throwable error = Outcome.exceptionOf(((Outcome) o).value);
                if (error != null) {
                    List list;
                    if (error instanceof messages.MessagesError) {
                        final messages.MessagesError messagesError = (messages.MessagesError) error;
                        // A MessagesError contributes only its code and message. The third slot is
                        // always null, so the error list still has three elements.
                        list = CollectionsKt.listOf(new Object[] { messagesError.code, messagesError.message, null });
                    }
                    else {
                        list = CollectionsKt.listOf(new String[] { error.getClass().getSimpleName(), error.toString(), "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error) });
                    }
                    reply.send(list);
                }
                else {
                    // Modes 5, 7 and 8 ignore the success value and always reply with a lone null,
                    // whatever the outcome held.
                    reply.send(Collections.singletonList(null));
                }
                return unit;
            }
            case 6: {
                final Throwable error = Outcome.exceptionOf(((Outcome) o).value);
                if (error != null) {
                    List list;
                    if (error instanceof messages.MessagesError) {
                        final messages.MessagesError messagesError = (messages.MessagesError) error;
                        list = CollectionsKt.listOf(new Object[] { messagesError.code, messagesError.message, null });
                    }
                    else {
                        list = CollectionsKt.listOf(new String[] { error.getClass().getSimpleName(), error.toString(), "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error) });
                    }
                    reply.send(list);
                }
                else {
                    Object value = ((Outcome) o).value;
                    if (value instanceof FailureValue) {
                        value = null;
                    }
                    // Mode 6 expects a messages.MessageInfo, or null.
                    reply.send(Collections.singletonList((messages.MessageInfo) value));
                }
                return unit;
            }
            case 7: {
                final Throwable error = Outcome.exceptionOf(((Outcome) o).value);
                if (error != null) {
                    List list;
                    if (error instanceof messages.MessagesError) {
                        final messages.MessagesError messagesError = (messages.MessagesError) error;
                        list = CollectionsKt.listOf(new Object[] { messagesError.code, messagesError.message, null });
                    }
                    else {
                        list = CollectionsKt.listOf(new String[] { error.getClass().getSimpleName(), error.toString(), "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error) });
                    }
                    reply.send(list);
                }
                else {
                    reply.send(Collections.singletonList(null));
                }
                return unit;
            }
            case 8: {
                final Throwable error = Outcome.exceptionOf(((Outcome) o).value);
                if (error != null) {
                    List list;
                    if (error instanceof messages.MessagesError) {
                        final messages.MessagesError messagesError = (messages.MessagesError) error;
                        list = CollectionsKt.listOf(new Object[] { messagesError.code, messagesError.message, null });
                    }
                    else {
                        list = CollectionsKt.listOf(new String[] { error.getClass().getSimpleName(), error.toString(), "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error) });
                    }
                    reply.send(list);
                }
                else {
                    reply.send(Collections.singletonList(null));
                }
                return unit;
            }
            case 9: {
                final Throwable error = Outcome.exceptionOf(((Outcome) o).value);
                if (error != null) {
                    List list;
                    if (error instanceof messages.MessagesError) {
                        final messages.MessagesError messagesError = (messages.MessagesError) error;
                        list = CollectionsKt.listOf(new Object[] { messagesError.code, messagesError.message, null });
                    }
                    else {
                        list = CollectionsKt.listOf(new String[] { error.getClass().getSimpleName(), error.toString(), "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error) });
                    }
                    reply.send(list);
                }
                else {
                    Object value = ((Outcome) o).value;
                    if (value instanceof FailureValue) {
                        value = null;
                    }
                    // Mode 9 expects a messages.MessageData, or null.
                    reply.send(Collections.singletonList((messages.MessageData) value));
                }
                return unit;
            }
            case 10: {
                final Throwable error = Outcome.exceptionOf(((Outcome) o).value);
                if (error != null) {
                    List list;
                    if (error instanceof bridge.BridgeError) {
                        final bridge.BridgeError bridgeError = (bridge.BridgeError) error;
                        // A BridgeError is reported the same way as a MessagesError: code and
                        // message, with a null third element.
                        list = CollectionsKt.listOf(new Object[] { bridgeError.code, bridgeError.message, null });
                    }
                    else {
                        list = CollectionsKt.listOf(new String[] { error.getClass().getSimpleName(), error.toString(), "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error) });
                    }
                    reply.send(list);
                }
                else {
                    Object value = ((Outcome) o).value;
                    if (value instanceof FailureValue) {
                        value = null;
                    }
                    // Modes 10 and 11 and the default branch behave identically, with BridgeError
                    // handling and a List success value. Any mode number without its own case
                    // falls into this shape.
                    reply.send(Collections.singletonList((List) value));
                }
                return unit;
            }
            case 11: {
                final Throwable error = Outcome.exceptionOf(((Outcome) o).value);
                if (error != null) {
                    List list;
                    if (error instanceof bridge.BridgeError) {
                        final bridge.BridgeError bridgeError = (bridge.BridgeError) error;
                        list = CollectionsKt.listOf(new Object[] { bridgeError.code, bridgeError.message, null });
                    }
                    else {
                        list = CollectionsKt.listOf(new String[] { error.getClass().getSimpleName(), error.toString(), "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error) });
                    }
                    reply.send(list);
                }
                else {
                    Object value = ((Outcome) o).value;
                    if (value instanceof FailureValue) {
                        value = null;
                    }
                    reply.send(Collections.singletonList((List) value));
                }
                return unit;
            }
            // Negative numbers and anything above 11 land here as well.
            default: {
                final Throwable error = Outcome.exceptionOf(((Outcome) o).value);
                if (error != null) {
                    List list;
                    if (error instanceof bridge.BridgeError) {
                        final bridge.BridgeError bridgeError = (bridge.BridgeError) error;
                        list = CollectionsKt.listOf(new Object[] { bridgeError.code, bridgeError.message, null });
                    }
                    else {
                        list = CollectionsKt.listOf(new String[] { error.getClass().getSimpleName(), error.toString(), "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error) });
                    }
                    reply.send(list);
                }
                else {
                    Object value = ((Outcome) o).value;
                    if (value instanceof FailureValue) {
                        value = null;
                    }
                    // As in the other branches, a value that is not a List throws
                    // ClassCastException before the send.
                    reply.send(Collections.singletonList((List) value));
                }
                return unit;
            }
        }
    }
}
