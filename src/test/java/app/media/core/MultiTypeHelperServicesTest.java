/*
 * Robolectric tests for MultiTypeHelper's service roles. They cover identity API calls sent over a
 * binder to Play services, mapping of sign-in credential errors and results, a Messenger reply
 * that triggers one resend, removal from a RequestTracker's pending set, binder-to-messenger
 * wrapping, and a controller that wires a menu host callback. A local Binder acts as the remote
 * service and a shadowed broker hands it out, so each call's transaction code and parcel contents
 * can be read back.
 */
package app.media.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.*;

import com.google.android.gms.auth.api.identity.*;
import com.google.android.gms.common.api.ApiMetadata;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.*;
import com.google.android.gms.tasks.*;

import auth.*;
import credentialerrors.*;
import credentials.Credential;
import identity.*;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiTypeHelperServicesTest {
    /**
     * Prefix shared by the ID token credential type and the bundle keys the profile is read from.
     */
    private static final String G = "com.google.android.libraries.identity.googleid.";

    // Plain stand-in service on the far side of the binder: records what each call sent.
    static final class Service extends Binder {
        /**
         * Must be set before each call, because onTransact uses it to rebuild the request from the
         * parcel.
         */
        Parcelable.Creator creator;
        int code;
        IBinder callback;
        Object request;
        String session;
        ApiMetadata metadata;

        Service(String descriptor) { super(descriptor); }

        /**
         * Reads the parcel in a fixed order: interface token, callback binder, a presence flag and
         * the request, a session string only for SignInService code 4, then a flag and the
         * ApiMetadata. Reading out of that order would misparse every later field.
         */
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            this.code = code;
            // enforceInterface throws SecurityException when the token does not match this
            // binder's descriptor.
            data.enforceInterface(getInterfaceDescriptor());
            callback = data.readStrongBinder();
            // A flag of 1 marks a present parcelable; any other value leaves the field null.
            request = data.readInt() == 1 ? creator.createFromParcel(data) : null;
            session = getInterfaceDescriptor().equals(SignInService.DESCRIPTOR) && code == 4 ? data.readString() : null;
            metadata = data.readInt() == 1 ? ApiMetadata.CREATOR.createFromParcel(data) : null;
            // The reply starts with no exception, so the client's exception check passes.
            reply.writeNoException();
            return true;
        }
    }

    /**
     * Registers a broker for the shadow application, so binding succeeds, and the broker answers
     * getService with status 0 and the given binder.
     */
    private static <T extends BaseGmsClient> T connect(T client, IBinder service) {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.google.android.gms", "Broker"), new IGmsServiceBroker.Stub() {
                    @Override
                    public void getService(IGmsCallbacks callbacks, GetServiceRequest request) throws RemoteException {
                        callbacks.onPostInitComplete(0, service, null);
                    }
                });
        // Once connected, the callback asks for the remote service, which makes the broker call
        // getService.
        client.connect(result -> client.getRemoteService(null, Collections.emptySet()));
        // Idling the main looper runs the posted connection callbacks before isConnected is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(client.isConnected());
        return client;
    }

    @Test
    public void identityCallsSendBinderRequestAndMetadataWithPerCallCode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Looper looper = Looper.getMainLooper();
        Service authService = new Service(AuthorizationService.DESCRIPTOR);
        Service savingService = new Service(CredentialSavingService.DESCRIPTOR);
        Service signInService = new Service(SignInService.DESCRIPTOR);
        Object authClient = connect(new AuthorizationGmsClient(context, looper), authService);
        Object saving = connect(new CredentialSavingGmsClient(context, looper), savingService);
        Object signIn = connect(new SignInGmsClient(context, looper), signInService);
        Object authImpl = new AuthorizationClientImpl(), savingImpl = new CredentialSavingClientImpl();
        SignInClientImpl signInImpl = new SignInClientImpl("session-1");
        List<Scope> scopes = List.of(new Scope("email"));
        PendingIntent consent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        // Each row holds the constructor type, connected client, implementation, recording service
        // and request, then the expected transaction code, callback class and variant.
        Object[][] calls = {
            {20, authClient, authImpl, authService, RevokeAccessRequest.builder().setAccount(new Account("a@b.c", "com.google")).setScopes(scopes).build(), 3, RevokeAccessCallback.class, -1},
            {21, authClient, authImpl, authService, ClearTokenRequest.builder().setToken("t").build(), 4, ClearTokenCallback.class, -1},
            {22, authClient, authImpl, authService, AuthorizationRequest.builder().setRequestedScopes(scopes).build(), 1, IdentityCallback.class, -1},
            {23, saving, savingImpl, savingService, SavePasswordRequest.builder().setSignInPassword(new SignInPassword("u", "p")).build(), 2, IdentityCallback.class, 1},
            {24, saving, savingImpl, savingService, SaveAccountLinkingTokenRequest.builder().setConsentPendingIntent(consent).setServiceId("s")
                    .setScopes(List.of("x")).setTokenType(SaveAccountLinkingTokenRequest.TOKEN_TYPE_AUTH_CODE).build(), 1, IdentityCallback.class, 0},
            {25, signIn, signInImpl, signInService, GetSignInIntentRequest.builder().setServerClientId("c").build(), 3, IdentityCallback.class, 3},
            {26, signIn, signInImpl, signInService, GetPhoneNumberHintIntentRequest.builder().build(), 4, IdentityCallback.class, 4},
            {27, signIn, signInImpl, signInService, BeginSignInRequest.builder().build(), 1, IdentityCallback.class, 2},
        };
        for (Object[] call : calls) {
            Service service = (Service) call[3];
            // The request class's public CREATOR is given to the service, so the rebuilt request
            // can be compared with equals.
            service.creator = (Parcelable.Creator) call[4].getClass().getField("CREATOR").get(null);
            TaskCompletionSource completion = new TaskCompletionSource();
            new MultiTypeHelper((int) call[0], call[2], call[4]).accept(call[1], completion);
            String at = "type " + call[0];
            assertEquals(at, call[5], service.code);
            assertEquals(at, call[4], service.request);
            assertNotNull(at, service.metadata);
            IdentityCallback callback = (IdentityCallback) service.callback;
            assertEquals(at, call[6], callback.getClass());
            // The callback must hold this same completion source and implementation, so the answer
            // reaches the caller's task.
            assertSame(at, completion, callback.completion);
            assertSame(at, call[2], callback.impl);
            assertEquals(at, call[7], callback.variant);
            // Only type 26 sends the session id from SignInClientImpl, since the service reads a
            // string only for SignInService code 4.
            assertEquals(at, (int) call[0] == 26 ? "session-1" : null, service.session);
        }
    }

    @Test
    public void onErrorMapsEachCredentialErrorClass() {
        List<Object> results = new ArrayList<>();
        MultiTypeHelper helper = new MultiTypeHelper(new SignInHandler(null), results::add);
        CredentialError[] errors = {new CredentialCanceledError("a"), new CredentialInterruptedError("b"), new ProviderConfigurationError("c"),
                new CredentialUnsupportedError("d"), new NoCredentialError("e"), new CredentialError("f")};
        AuthErrorCode[] codes = {AuthErrorCode.CANCELED, AuthErrorCode.INTERRUPTED, AuthErrorCode.PROVIDER_CONFIGURATION_ISSUE,
                AuthErrorCode.UNSUPPORTED, AuthErrorCode.NO_CREDENTIAL, AuthErrorCode.UNKNOWN};
        // Each subclass maps to its own code, the base CredentialError falls to UNKNOWN, and every
        // message passes through unchanged.
        for (int i = 0; i < errors.length; i++) {
            helper.onError(errors[i]);
            AuthFailure failure = (AuthFailure) results.get(i);
            assertEquals(codes[i], failure.code);
            assertEquals(errors[i].getMessage(), failure.message);
        }
    }

    @Test
    public void onResultTurnsIdTokenIntoProfileAndRejectsOtherCredentials() {
        List<Object> results = new ArrayList<>();
        MultiTypeHelper helper = new MultiTypeHelper(new SignInHandler(null), results::add);
        Bundle data = new Bundle();
        data.putString(G + "BUNDLE_KEY_ID", "me@x.y");
        data.putString(G + "BUNDLE_KEY_ID_TOKEN", "tok");
        data.putString(G + "BUNDLE_KEY_DISPLAY_NAME", "Me You");
        data.putString(G + "BUNDLE_KEY_GIVEN_NAME", "Me");
        data.putParcelable(G + "BUNDLE_KEY_PROFILE_PICTURE_URI", Uri.parse("https://x.y/p.png"));
        String type = G + "TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";
        // A TypedCredential of the Google ID token type becomes an AuthSuccess whose profile
        // fields come from the bundle.
        helper.onResult(new credentials.CredentialResult(new credentials.TypedCredential(type, data)));
        UserProfile profile = ((AuthSuccess) results.get(0)).profile;
        assertEquals("me@x.y", profile.id);
        assertEquals("tok", profile.idToken);
        assertEquals("Me You", profile.displayName);
        assertEquals("Me", profile.givenName);
        // Keys absent from the bundle come out null, and the picture Uri is stored as its string
        // form.
        assertNull(profile.familyName);
        assertNull(profile.phoneNumber);
        assertEquals("https://x.y/p.png", profile.photoUrl);

        helper.onResult(new credentials.CredentialResult(new credentials.TypedCredential("other", data)));
        // A different type string, or a plain Credential even with the right type, gives
        // UNEXPECTED_CREDENTIAL_TYPE.
        helper.onResult(new credentials.CredentialResult(new Credential(type, data)));
        for (int i = 1; i < 3; i++) {
            assertEquals(AuthErrorCode.UNEXPECTED_CREDENTIAL_TYPE, ((AuthFailure) results.get(i)).code);
        }
        data.remove(G + "BUNDLE_KEY_ID_TOKEN");
        // Without the ID token key, parsing throws CredentialParseException out of onResult and
        // adds nothing, so results still holds three entries.
        assertThrows(failure.CredentialParseException.class,
                () -> helper.onResult(new credentials.CredentialResult(new credentials.TypedCredential(type, data))));
        assertEquals(3, results.size());
    }

    @Test
    public void thenResendsOnceOnlyWhenReplyHoldsMessenger() {
        List<Bundle> received = new ArrayList<>();
        // Records each request's data and replies on replyTo with reply set to "second".
        Messenger service = new Messenger(new Handler(Looper.getMainLooper(), message -> {
            received.add(message.getData());
            Message reply = Message.obtain();
            reply.getData().putString("reply", "second");
            try {
                message.replyTo.send(reply);
            } catch (RemoteException e) {
                throw new AssertionError(e);
            }
            return true;
        }));
        Bundle request = new Bundle();
        request.putString("q", "1");
        MultiTypeHelper helper = new MultiTypeHelper(0, new messaging.MessengerRpc(service, Looper.getMainLooper()), request);
        Bundle first = new Bundle();
        first.putParcelable("google.messenger", service);
        // A first reply that holds a Messenger under google.messenger makes then resend the
        // original request and return a new task for the second reply.
        Task resent = (Task) helper.then(Tasks.forResult(first));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(request), received);
        assertEquals("second", ((Bundle) resent.getResult()).getString("reply"));

        Task plain = Tasks.forResult(new Bundle());
        Task failed = Tasks.forException(new Exception("x"));
        // Without that key, or for a failed task, then returns the very same task and sends
        // nothing, so received stays at one.
        assertSame(plain, helper.then(plain));
        assertSame(failed, helper.then(failed));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }

    @Test
    public void onCompleteRemovesOnlyItsSourceFromPending() {
        RequestTracker tracker = new RequestTracker();
        TaskCompletionSource done = new TaskCompletionSource(), other = new TaskCompletionSource();
        tracker.pending.add(done);
        tracker.pending.add(other);
        new MultiTypeHelper(0, tracker, done).onComplete(done.getTask());
        // Only the completed source leaves the pending set; the other stays.
        assertEquals(Set.of(other), tracker.pending);
    }

    @Test
    public void binderConstructorAcceptsMessengerKindsAndRejectsOthers() throws Exception {
        // A platform Messenger's binder is wrapped as a Messenger in primary, with secondary null.
        MultiTypeHelper platform = new MultiTypeHelper(new Messenger(new Handler(Looper.getMainLooper())).getBinder());
        assertTrue(platform.primary instanceof Messenger);
        assertNull(platform.secondary);
        // A binder with the IMessengerCompat descriptor goes into secondary as a MessengerCompat
        // instead, and primary stays null.
        Binder compatBinder = new Binder("com.google.android.gms.iid.IMessengerCompat");
        MultiTypeHelper compat = new MultiTypeHelper(compatBinder);
        assertNull(compat.primary);
        assertSame(compatBinder, ((messaging.MessengerCompat) compat.secondary).binder);
        // Any other descriptor makes the constructor throw RemoteException.
        assertThrows(RemoteException.class, () -> new MultiTypeHelper(new Binder("other")));
    }

    @Test
    public void controllerConstructorSetsHostChangeCallback() {
        menu.MenuHost host = new menu.MenuHost();
        MultiTypeHelper helper = new MultiTypeHelper(new control.Controller(), host);
        // The host's onChange becomes a task whose target is the helper itself, with kind 2.
        assertSame(helper, host.onChange.target);
        assertEquals(2, host.onChange.kind);
    }
}
