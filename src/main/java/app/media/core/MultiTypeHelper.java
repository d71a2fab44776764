/*
 * Packs many unrelated small behaviours into one class. The int type says which role an instance
 * plays, and the untyped fields primary and secondary hold that role's state, which each method
 * casts back to the classes it expects. The roles include sending identity service calls through a
 * binder parcel, seeking in a program stream by clock reference, reading a transport stream's
 * program table, parsing WebVTT with its CSS style blocks, building a renderer list, probing audio
 * offload, loading an optional extractor class, and bridging credential and messaging callbacks.
 * Only accept checks type itself. Every other method that reads the fields assumes it was called
 * on an instance built for its role, and a mismatch fails at the first cast or use.
 */
package app.media.core;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import holder.InstanceHolder;

import com.google.android.gms.auth.api.identity.AuthorizationRequest;
import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.ClearTokenRequest;
import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest;
import com.google.android.gms.auth.api.identity.GetSignInIntentRequest;
import com.google.android.gms.auth.api.identity.RevokeAccessRequest;
import com.google.android.gms.auth.api.identity.SaveAccountLinkingTokenRequest;
import com.google.android.gms.auth.api.identity.SavePasswordRequest;
import com.google.android.gms.common.api.ApiMetadata;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import extension.ExtensionLoader;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MultiTypeHelper implements OnCompleteListener, datasource.DataSourceFactory, service.ModeProvider, Continuation,
        credentials.CredentialCallback, subtitle.TextTrackParser, RemoteCall, extractor.TimestampSearcher, ts.SectionHandler
{
    public static InstanceHolder instance;
    /**
     * First slot of role state. Its class depends on the constructor used: for example a HashMap
     * for types 7 and 15, a TimeAdjuster for type 28, a BitCursor for type 29, the application
     * Context for types 6 and 17, or the client implementation for the identity cases of accept.
     */
    public Object primary;
    /**
     * Second slot of role state. Some roles fill it lazily: getMap caches its snapshot here and
     * getOffloadSupport caches a Boolean here, so null there means the value is not computed yet.
     */
    public Object secondary;
    /**
     * Role selector. accept switches on it directly, while the other methods rely on the caller
     * picking an instance of the right role. The Context-and-int constructor rewrites any value
     * other than 14 and 17 to 6.
     */
    public int type;

    /**
     * Builds the roles that need only fresh containers. Type 7 gets an empty HashMap for getMap;
     * 15 pairs a HashMap with an empty ValueMap for setValues; 19 gets the line cursor and CSS
     * parser that parse uses; any other value gets a lock with an insertion-ordered map.
     */
    public MultiTypeHelper(int type) {
        this.type = type;
        switch (type) {
            case 7:
                this.primary = new HashMap<>();
                return;
            case 15:
                this.primary = new HashMap<>();
                this.secondary = player.ValueMap.EMPTY;
                return;
            case 19:
                this.primary = new util.ByteCursor();
                this.secondary = new webvtt.CssParser();
                return;
            default:
                this.primary = new ReentrantLock();
                this.secondary = new LinkedHashMap<>();
                return;
        }
    }

    /**
     * Replaces the stored ValueMap only after checking every entry of the HashMap in primary. The
     * entries are iterated from a copy, so the loop never sees changes made to the map meanwhile.
     * An entry with a null key holds a list of keys whose values must not change: both the new and
     * the current map are cut down to those keys, and any difference throws, leaving secondary as
     * it was. An empty map lets the new values be stored at once.
     */
    public static void setValues(MultiTypeHelper helper, player.ValueMap values) {
        for (Iterator iterator = new HashMap<>((HashMap) helper.primary).entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (entry.getKey() == null) {
                List keys = (List) entry.getValue();
                if (!retainKeys(values, keys).equals(retainKeys((player.ValueMap) helper.secondary, keys))) {
                    throw null;
                }
                continue;
            }
            // Any entry with a non-null key ends the call here, and the new values are not stored.
            ExtensionLoader.unsupported();
            return;
        }
        // Reached only when every entry passed the check.
        helper.secondary = values;
    }

    /**
     * Returns a new ValueMap holding just the entries of valueMap whose key is in keys. For
     * example, {a=1, b=2, c=3} with keys [a, c] gives {a=1, c=3}. A key that is listed but absent
     * stays absent, and an empty list gives an empty map.
     */
    public static player.ValueMap retainKeys(player.ValueMap valueMap, List keys) {
        Map values;
        HashMap filtered = new HashMap<>(values = valueMap.values);
        HashSet keySet = new HashSet<>(keys);
        // Iterates the original map and removes only from the copy, so a removal never disturbs
        // the iteration.
        for (String key : (Set<String>) values.keySet()) {
            if (!keySet.contains(key)) {
                filtered.remove(key);
            }
        }
        return new player.ValueMap(filtered);
    }

    @Override
    public void onTrackCreated(util.TimeAdjuster adjuster, extractor.OutputSink extractorOutput, ts.TrackIds idGenerator) {
    }

    /**
     * Runs one identity service call. connectedClient is the connected client, and taskSource
     * receives the result through the callback stub. primary holds the client implementation and
     * secondary the request, and the type picks the request class, callback variant and
     * transaction code.
     */
    @Override
    public void accept(Object connectedClient, Object taskSource) throws RemoteException {
        switch (this.type) {
            case 20:
                {
                    // Each case follows the same steps. It builds a callback stub from the client
                    // implementation and the completion source, takes the service proxy, checks
                    // and fetches the request, builds call metadata from the client's context,
                    // then writes the binder, request and metadata in that order and sends them.
                    // Binder parcels are read back in write order, so the order of writes must
                    // stay as it is.
                    identity.AuthorizationClientImpl impl = (identity.AuthorizationClientImpl) this.primary;
                    TaskCompletionSource completion = (TaskCompletionSource) taskSource;
                    BaseGmsClient client = (identity.AuthorizationGmsClient) connectedClient;
                    IInterface stub = new identity.RevokeAccessCallback(impl, completion);
                    identity.ServiceProxy proxy = (identity.AuthorizationService) client.getService();
                    // checkNotNull throws before any parcel is obtained, so a missing request
                    // sends nothing.
                    RevokeAccessRequest request = Preconditions.checkNotNull((RevokeAccessRequest) this.secondary);
                    ApiMetadata metadata = identity.ApiMetadataFactory.create(client.getContext());
                    Parcel parcel = proxy.obtainParcel();
                    parcel.writeStrongBinder(stub.asBinder());
                    identity.ParcelWriter.write(parcel, request);
                    identity.ParcelWriter.write(parcel, metadata);
                    // The transaction code is read by this proxy's own service, so the same number
                    // on two different proxies is not the same call.
                    proxy.transact(3, parcel);
                    return;
                }
            case 21:
                {
                    identity.AuthorizationClientImpl impl = (identity.AuthorizationClientImpl) this.primary;
                    TaskCompletionSource completion = (TaskCompletionSource) taskSource;
                    BaseGmsClient client = (identity.AuthorizationGmsClient) connectedClient;
                    // Same layout as type 20, but with a clear-token callback and code 4.
                    IInterface stub = new identity.ClearTokenCallback(impl, completion);
                    identity.ServiceProxy proxy = (identity.AuthorizationService) client.getService();
                    ClearTokenRequest request = Preconditions.checkNotNull((ClearTokenRequest) this.secondary);
                    ApiMetadata metadata = identity.ApiMetadataFactory.create(client.getContext());
                    Parcel parcel = proxy.obtainParcel();
                    parcel.writeStrongBinder(stub.asBinder());
                    identity.ParcelWriter.write(parcel, request);
                    identity.ParcelWriter.write(parcel, metadata);
                    proxy.transact(4, parcel);
                    return;
                }
            case 22:
                {
                    identity.AuthorizationClientImpl impl = (identity.AuthorizationClientImpl) this.primary;
                    TaskCompletionSource completion = (TaskCompletionSource) taskSource;
                    BaseGmsClient client = (identity.AuthorizationGmsClient) connectedClient;
                    IInterface stub = new identity.IdentityCallback(impl, completion);
                    identity.ServiceProxy proxy = (identity.AuthorizationService) client.getService();
                    AuthorizationRequest request = Preconditions.checkNotNull((AuthorizationRequest) this.secondary);
                    ApiMetadata metadata = identity.ApiMetadataFactory.create(client.getContext());
                    Parcel parcel = proxy.obtainParcel();
                    parcel.writeStrongBinder(stub.asBinder());
                    identity.ParcelWriter.write(parcel, request);
                    identity.ParcelWriter.write(parcel, metadata);
                    proxy.transact(1, parcel);
                    return;
                }
            case 23:
                {
                    identity.CredentialSavingClientImpl impl = (identity.CredentialSavingClientImpl) this.primary;
                    TaskCompletionSource completion = (TaskCompletionSource) taskSource;
                    // Credential-saving calls cast to their own client and service types, so a
                    // client of another kind fails here with a ClassCastException before anything
                    // is sent.
                    BaseGmsClient client = (identity.CredentialSavingGmsClient) connectedClient;
                    // The later cases build the same callback class with an extra int: 1 for
                    // password saving, 0 for account-linking tokens, 3 for sign-in intents, 4 for
                    // phone-number hints and 2 for begin-sign-in.
                    IInterface stub = new identity.IdentityCallback(impl, completion, 1);
                    identity.ServiceProxy proxy = (identity.CredentialSavingService) client.getService();
                    SavePasswordRequest request = Preconditions.checkNotNull((SavePasswordRequest) this.secondary);
                    ApiMetadata metadata = identity.ApiMetadataFactory.create(client.getContext());
                    Parcel parcel = proxy.obtainParcel();
                    parcel.writeStrongBinder(stub.asBinder());
                    identity.ParcelWriter.write(parcel, request);
                    identity.ParcelWriter.write(parcel, metadata);
                    proxy.transact(2, parcel);
                    return;
                }
            case 24:
                {
                    identity.CredentialSavingClientImpl impl = (identity.CredentialSavingClientImpl) this.primary;
                    TaskCompletionSource completion = (TaskCompletionSource) taskSource;
                    BaseGmsClient client = (identity.CredentialSavingGmsClient) connectedClient;
                    IInterface stub = new identity.IdentityCallback(impl, completion, 0);
                    identity.ServiceProxy proxy = (identity.CredentialSavingService) client.getService();
                    SaveAccountLinkingTokenRequest request = Preconditions.checkNotNull((SaveAccountLinkingTokenRequest) this.secondary);
                    ApiMetadata metadata = identity.ApiMetadataFactory.create(client.getContext());
                    Parcel parcel = proxy.obtainParcel();
                    parcel.writeStrongBinder(stub.asBinder());
                    identity.ParcelWriter.write(parcel, request);
                    identity.ParcelWriter.write(parcel, metadata);
                    proxy.transact(1, parcel);
                    return;
                }
            case 25:
                {
                    identity.SignInClientImpl impl = (identity.SignInClientImpl) this.primary;
                    TaskCompletionSource completion = (TaskCompletionSource) taskSource;
                    BaseGmsClient client = (identity.SignInGmsClient) connectedClient;
                    IInterface stub = new identity.IdentityCallback(impl, completion, 3);
                    identity.ServiceProxy proxy = (identity.SignInService) client.getService();
                    GetSignInIntentRequest request = Preconditions.checkNotNull((GetSignInIntentRequest) this.secondary);
                    ApiMetadata metadata = identity.ApiMetadataFactory.create(client.getContext());
                    Parcel parcel = proxy.obtainParcel();
                    parcel.writeStrongBinder(stub.asBinder());
                    identity.ParcelWriter.write(parcel, request);
                    identity.ParcelWriter.write(parcel, metadata);
                    proxy.transact(3, parcel);
                    return;
                }
            case 26:
                {
                    // The phone-number hint call differs from the other cases: it carries the
                    // implementation's sessionId as an extra string, written after the request and
                    // before the metadata, and its request goes through no checkNotNull.
                    TaskCompletionSource completion = (TaskCompletionSource) taskSource;
                    identity.SignInClientImpl impl = (identity.SignInClientImpl) this.primary;
                    GetPhoneNumberHintIntentRequest request = (GetPhoneNumberHintIntentRequest) this.secondary;
                    BaseGmsClient client = (identity.SignInGmsClient) connectedClient;
                    IInterface stub = new identity.IdentityCallback(impl, completion, 4);
                    identity.ServiceProxy proxy = (identity.SignInService) client.getService();
                    ApiMetadata metadata = identity.ApiMetadataFactory.create(client.getContext());
                    String sessionId = impl.sessionId;
                    Parcel parcel = proxy.obtainParcel();
                    parcel.writeStrongBinder(stub.asBinder());
                    identity.ParcelWriter.write(parcel, request);
                    parcel.writeString(sessionId);
                    identity.ParcelWriter.write(parcel, metadata);
                    proxy.transact(4, parcel);
                    return;
                }
            default:
                {
                    // Any type not listed above lands here, including values meant for other
                    // roles, and the fields are treated as a sign-in client and a begin-sign-in
                    // request.
                    identity.SignInClientImpl impl = (identity.SignInClientImpl) this.primary;
                    TaskCompletionSource completion = (TaskCompletionSource) taskSource;
                    BaseGmsClient client = (identity.SignInGmsClient) connectedClient;
                    IInterface stub = new identity.IdentityCallback(impl, completion, 2);
                    identity.ServiceProxy proxy = (identity.SignInService) client.getService();
                    BeginSignInRequest request = Preconditions.checkNotNull((BeginSignInRequest) this.secondary);
                    ApiMetadata metadata = identity.ApiMetadataFactory.create(client.getContext());
                    Parcel parcel = proxy.obtainParcel();
                    parcel.writeStrongBinder(stub.asBinder());
                    identity.ParcelWriter.write(parcel, request);
                    identity.ParcelWriter.write(parcel, metadata);
                    proxy.transact(1, parcel);
                    return;
                }
        }
    }

    /**
     * Scans at most 20000 bytes from the reader's position for packs and their clock references,
     * converting each reference through the TimeAdjuster in primary, with the ByteCursor in
     * secondary as the buffer (role 28). Results: code -1 with the first time and the scan start
     * when even that time is past the target; code 0 with a pack offset when a pack at or shortly
     * before the target is found; code -2 with the last time and the end of the last pack when
     * every time is below the target; NOT_FOUND when no reference is read.
     */
    @Override
    public extractor.SearchResult searchForTimestamp(extractor.InputReader input, long targetTimestamp) throws IOException {
        long position = input.getPosition();
        // Example: position 1000000 in a 1005000-byte input gives min(20000, 5000) = 5000 bytes to
        // scan.
        int bytesToSearch = (int) Math.min(20000L, input.getLength() - position);
        util.ByteCursor buffer = (util.ByteCursor) this.secondary;
        buffer.reset(bytesToSearch);
        input.peekFully(buffer.data, 0, bytesToSearch);
        int endOfLastPacket = -1;
        int startOfLastPacket = -1;
        // The value -9223372036854775807 means no clock reference has been accepted yet, and a
        // readScr result equal to it is ignored.
        long lastScrTime = -9223372036854775807L;
        while (buffer.bytesLeft() >= 4) {
            // Anything other than the start code 442 that opens a pack is stepped over one byte at
            // a time, so the scan finds the next pack after unrecognised bytes.
            if (ps.PsUtil.peekInt(buffer.data, buffer.position) != 442) {
                buffer.skipBytes(1);
                continue;
            }
            buffer.skipBytes(4);
            long scrValue = ts.ScrReader.readScr(buffer);
            if (scrValue != -9223372036854775807L) {
                long scrTime = ((util.TimeAdjuster) this.primary).adjustTimestamp(scrValue);
                if (scrTime > targetTimestamp) {
                    if (lastScrTime == -9223372036854775807L) {
                        // The first time read is already past the target, so the target lies
                        // before the scanned range. The result carries that time and the scan
                        // start.
                        return new extractor.SearchResult(-1, scrTime, position);
                    }
                    // The previous pack was the last one not past the target, so its offset is
                    // returned.
                    return new extractor.SearchResult(0, -9223372036854775807L, position + startOfLastPacket);
                }
                startOfLastPacket = buffer.position;
                // A pack within 100000 time units below the target is close enough. With a target
                // of 950000, a time of 900000 gives 1000000 > 950000, so this pack's offset is
                // returned.
                if (scrTime + 100000L > targetTimestamp) {
                    return new extractor.SearchResult(0, -9223372036854775807L, position + startOfLastPacket);
                }
                lastScrTime = scrTime;
            }
            // limit is saved so that each branch for truncated data can jump to the buffer end,
            // which also ends the outer loop.
            int limit = buffer.limit;
            // Skip the rest of the pack: its header, an optional system header and the following packets.
            skip: {
                if (buffer.bytesLeft() < 10) {
                    buffer.setPosition(limit);
                } else {
                    // Skips nine bytes of the pack header and reads the tenth, whose low three
                    // bits count the stuffing bytes. A byte 0xFA gives 0xFA & 7 = 2.
                    buffer.skipBytes(9);
                    int stuffingLength = buffer.readUnsignedByte() & 7;
                    if (buffer.bytesLeft() < stuffingLength) {
                        buffer.setPosition(limit);
                    } else {
                        buffer.skipBytes(stuffingLength);
                        if (buffer.bytesLeft() >= 4) {
                            // The start code 443 opens an optional header, and its two-byte length
                            // field gives the number of bytes to skip after it.
                            if (ps.PsUtil.peekInt(buffer.data, buffer.position) == 443) {
                                buffer.skipBytes(4);
                                int headerLength = buffer.readUnsignedShort();
                                if (buffer.bytesLeft() < headerLength) {
                                    buffer.setPosition(limit);
                                    break skip;
                                }
                                buffer.skipBytes(headerLength);
                            }
                            while (buffer.bytesLeft() >= 4) {
                                int startCode = ps.PsUtil.peekInt(buffer.data, buffer.position);
                                // The packet walk stops at the next pack start (442), at 441, or
                                // at any word whose top three bytes are not 0x000001. That word is
                                // left for the outer loop.
                                if (startCode == 442 || startCode == 441 || startCode >>> 8 != 1) {
                                    break;
                                }
                                buffer.skipBytes(4);
                                if (buffer.bytesLeft() < 2) {
                                    buffer.setPosition(limit);
                                    break;
                                }
                                int packetLength = buffer.readUnsignedShort();
                                // Each packet is skipped by its two-byte length, clamped to the
                                // buffer end. A length of 2048 read at position 100 with limit
                                // 1500 moves the position to 1500.
                                buffer.setPosition(Math.min(buffer.limit, buffer.position + packetLength));
                            }
                        } else {
                            buffer.setPosition(limit);
                        }
                    }
                }
            }
            // Records where the last complete pack ended, for the case where every time read is
            // below the target.
            endOfLastPacket = buffer.position;
        }
        if (lastScrTime != -9223372036854775807L) {
            // Every time read was below the target, so the result points past the last pack and
            // carries the latest time seen.
            return new extractor.SearchResult(-2, lastScrTime, position + endOfLastPacket);
        }
        return extractor.SearchResult.NOT_FOUND;
    }

    /**
     * Reads a program association section for the transport extractor in secondary (role 29),
     * using the four-byte BitCursor in primary as scratch for each program entry. A section is
     * used only when its first byte is 0 and the top bit of its second byte is set; otherwise
     * nothing changes. Each program with a nonzero number and a PID that has no reader yet gets a
     * section reader for its map table, and remainingPmts counts each reader added.
     */
    @Override
    public void parsePat(util.ByteCursor data) {
        ts.TransportExtractor tsExtractor = (ts.TransportExtractor) this.secondary;
        SparseArray readers = tsExtractor.payloadReaders;
        util.BitCursor scratch = (util.BitCursor) this.primary;
        if (data.readUnsignedByte() == 0 && (data.readUnsignedByte() & 0x80) != 0) {
            // Skips the rest of the fixed header after the two bytes read above, leaving only the
            // program entries.
            data.skipBytes(6);
            // Each entry is four bytes, and a leftover of fewer than four bytes is ignored. With
            // 12 bytes left, three entries are read.
            int programCount = data.bytesLeft() / 4;
            for (int i = 0; i < programCount; i++) {
                data.readBytes(scratch.data, 0, 4);
                scratch.setPosition(0);
                // Entry layout: a 16-bit program number, 3 skipped bits, then a 13-bit PID. The
                // bytes 00 01 E1 00 give program 1 and PID 0x100 = 256.
                int programNumber = scratch.readBits(16);
                scratch.skipBits(3);
                // Program number 0 gets no map reader, so its 13 bits are skipped.
                if (programNumber == 0) {
                    scratch.skipBits(13);
                } else {
                    int pid = scratch.readBits(13);
                    // A PID that already has a reader keeps it, so a repeated section adds no
                    // second reader and does not raise remainingPmts again.
                    if (readers.get(pid) == null) {
                        readers.put(pid, new ts.SectionAssembler(new source.ProgramMapReader(tsExtractor, pid)));
                        tsExtractor.remainingPmts++;
                    }
                }
            }
            // Unless the extractor's mode is 2, the reader on PID 0 is removed after an accepted
            // section, so later sections on that PID are not parsed.
            if (tsExtractor.mode != 2) {
                readers.remove(0);
            }
        }
    }

    /**
     * Completes the ResultSink in primary with a failure whose code follows the error's class. The
     * classes are tested in this order: canceled, interrupted, provider configuration,
     * unsupported, no credential; anything else gives UNKNOWN. The error's message is passed on,
     * and the third argument is null.
     */
    @Override
    public void onError(Object error) {
        Throwable exception = (credentialerrors.CredentialError) error;
        auth.AuthErrorCode code = exception instanceof credentialerrors.CredentialCanceledError ? auth.AuthErrorCode.CANCELED
                : exception instanceof credentialerrors.CredentialInterruptedError ? auth.AuthErrorCode.INTERRUPTED
                : exception instanceof credentialerrors.ProviderConfigurationError ? auth.AuthErrorCode.PROVIDER_CONFIGURATION_ISSUE
                : exception instanceof credentialerrors.CredentialUnsupportedError ? auth.AuthErrorCode.UNSUPPORTED
                : exception instanceof credentialerrors.NoCredentialError ? auth.AuthErrorCode.NO_CREDENTIAL : auth.AuthErrorCode.UNKNOWN;
        ((callback.ResultSink) this.primary).complete(new auth.AuthFailure(code, exception.getMessage(), null));
    }

    /**
     * Parses a WebVTT document in data[offset, offset + length) into cues and emits them once
     * through the sink. STYLE blocks are applied only before the first cue; a later one is skipped.
     */
    @Override
    public void parse(byte[] data, int offset, int length, subtitle.ParseOptions options, util.CueSink sink) {
        util.ByteCursor buffer = (util.ByteCursor) this.primary;
        // The limit is set to offset + length before the position moves to offset, so reads never
        // run past the given slice.
        buffer.reset(data, offset + length);
        buffer.setPosition(offset);
        ArrayList styles = new ArrayList<>();
        try {
            // A bad header becomes an IllegalArgumentException, so callers get an unchecked
            // failure instead of a ParsingException.
            webvtt.HeaderValidator.validate(buffer);
        } catch (media.ParsingException e) {
            throw new IllegalArgumentException(e);
        }
        // Skip the remainder of the header block.
        while (!TextUtils.isEmpty(buffer.readLine(StandardCharsets.UTF_8))) {}
        ArrayList cues = new ArrayList<>();
        while (true) {
            // Classifies the next block by its first line: 0 means end of input, 1 a NOTE, 2 a
            // STYLE block, and 3 anything else, which is treated as a cue.
            int lineStart = 0;
            int eventType = -1;
            while (eventType == -1) {
                lineStart = buffer.position;
                String line = buffer.readLine(StandardCharsets.UTF_8);
                if (line == null) {
                    eventType = 0;
                    continue;
                }
                if ("STYLE".equals(line)) {
                    eventType = 2;
                    continue;
                }
                if (line.startsWith("NOTE")) {
                    eventType = 1;
                    continue;
                }
                eventType = 3;
            }
            // Rewinds to the classified line so that each branch reads its block from the first
            // line.
            buffer.setPosition(lineStart);
            if (eventType == 0) {
                // Cues are emitted once, when input ends, and nothing reaches the sink before
                // then.
                output.CueOutput.emit(new player.ItemList(cues), options, sink);
                return;
            }
            if (eventType == 1) {
                // A NOTE block is skipped up to and including its closing blank line.
                while (!TextUtils.isEmpty(buffer.readLine(StandardCharsets.UTF_8))) {}
                continue;
            }
            if (eventType == 2) {
                if (cues.isEmpty()) {
                    // Consumes the STYLE line itself.
                    buffer.readLine(StandardCharsets.UTF_8);
                    webvtt.CssParser cssParser = (webvtt.CssParser) this.secondary;
                    util.ByteCursor styleInput = cssParser.buffer;
                    StringBuilder stringBuilder = cssParser.builder;
                    stringBuilder.setLength(0);
                    int blockStart = buffer.position;
                    // Finds the end of the block. styleInput then reads the same array, limited to
                    // this block, starting at the line after STYLE.
                    while (!TextUtils.isEmpty(buffer.readLine(StandardCharsets.UTF_8))) {}
                    styleInput.reset(buffer.data, buffer.position);
                    styleInput.setPosition(blockStart);
                    ArrayList blockStyles = new ArrayList<>();
                    // Each pass reads one rule. The loop ends at the first text that is not a
                    // well-formed ::cue selector followed by {, so any later rules in the same
                    // block are dropped.
                    while (true) {
                        webvtt.CssParser.skipWhitespace(styleInput);
                        String selector;
                        if (styleInput.bytesLeft() >= 5 && "::cue".equals(styleInput.readString(5, StandardCharsets.UTF_8))) {
                            int selectorStart = styleInput.position;
                            String token = webvtt.CssParser.nextToken(styleInput, stringBuilder);
                            if (token != null) {
                                // ::cue followed directly by { gives an empty selector, which
                                // applies to every cue. The position is rewound so the { is read
                                // again below.
                                if ("{".equals(token)) {
                                    styleInput.setPosition(selectorStart);
                                    selector = "";
                                } else {
                                    // ::cue( takes the text up to the next ) as the selector,
                                    // trimmed, so ::cue(c.red) gives c.red.
                                    if ("(".equals(token)) {
                                        int position = styleInput.position;
                                        int limit = styleInput.limit;
                                        byte[] bytes;
                                        int next;
                                        // Stops one byte past the first ), then the decrement
                                        // below steps back so position points at it.
                                        for (int found = 0; position < limit && found == 0; found = (char) bytes[position] == ')' ? 1 : 0, position = next) {
                                            bytes = styleInput.data;
                                            next = position + 1;
                                        }
                                        position--;
                                        selector = styleInput.readString(position - styleInput.position, StandardCharsets.UTF_8).trim();
                                    } else {
                                        selector = null;
                                    }
                                    // The selector is dropped unless the closing ) follows it.
                                    if (!")".equals(webvtt.CssParser.nextToken(styleInput, stringBuilder))) {
                                        selector = null;
                                    }
                                }
                            } else {
                                selector = null;
                            }
                        } else {
                            selector = null;
                        }
                        // A rule needs both a selector and an opening brace; without them, rule
                        // reading for this block stops.
                        if (selector == null || !"{".equals(webvtt.CssParser.nextToken(styleInput, stringBuilder))) {
                            break;
                        }
                        // A fresh style with every target empty and every tristate attribute at
                        // -1, meaning unset.
                        webvtt.CssStyle style = new webvtt.CssStyle();
                        style.targetId = "";
                        style.targetTag = "";
                        style.targetClasses = Collections.EMPTY_SET;
                        style.targetVoice = "";
                        style.fontFamily = null;
                        style.hasFontColor = false;
                        style.hasBackgroundColor = false;
                        style.lineThrough = -1;
                        style.underline = -1;
                        style.bold = -1;
                        style.italic = -1;
                        style.fontSizeUnit = -1;
                        style.rubyPosition = -1;
                        style.combineUpright = false;
                        // An empty selector leaves every target empty. Otherwise any bracket part
                        // is cut off first, and when it matches VOICE_PATTERN its first group
                        // becomes targetVoice. The rest is split on dots, so span#intro.a.b gives
                        // tag span, id intro and classes {a, b}.
                        if (!selector.isEmpty()) {
                            // '[' starts a voice selector
                            int voiceStart = selector.indexOf('[');
                            if (voiceStart != -1) {
                                Matcher matcher = webvtt.CssParser.VOICE_PATTERN.matcher(selector.substring(voiceStart));
                                if (matcher.matches()) {
                                    String voice = matcher.group(1);
                                    Objects.requireNonNull(voice);
                                    style.targetVoice = voice;
                                }
                                selector = selector.substring(0, voiceStart);
                            }
                            // The -1 limit keeps trailing empty parts, so c. gives a class set
                            // holding one empty string.
                            String[] parts = selector.split("\\.", -1);
                            String tagAndId = parts[0];
                            // '#' separates the tag from the id
                            int idStart = tagAndId.indexOf('#');
                            if (idStart != -1) {
                                style.targetTag = tagAndId.substring(0, idStart);
                                idStart++;
                                style.targetId = tagAndId.substring(idStart);
                            } else {
                                style.targetTag = tagAndId;
                            }
                            if (parts.length > 1) {
                                int partCount = parts.length;
                                Preconditions.checkArgument(partCount <= parts.length);
                                String[] classes = Arrays.copyOfRange(parts, 1, partCount);
                                style.targetClasses = new HashSet<>(Arrays.asList(classes));
                            }
                        }
                        int blockEnded = 0;
                        String token = null;
                        // Reads declarations until } or end of input. Each pass peeks a token;
                        // unless that token ends the block, it rewinds and parses property: value.
                        while (blockEnded == 0) {
                            int declarationStart = styleInput.position;
                            token = webvtt.CssParser.nextToken(styleInput, stringBuilder);
                            if (token != null && !"}".equals(token)) {
                                blockEnded = 0;
                            } else {
                                blockEnded = 1;
                            }
                            if (blockEnded == 0) {
                                styleInput.setPosition(declarationStart);
                                webvtt.CssParser.skipWhitespace(styleInput);
                                String property = webvtt.CssParser.readIdentifier(styleInput, stringBuilder);
                                if (!property.isEmpty() && ":".equals(webvtt.CssParser.nextToken(styleInput, stringBuilder))) {
                                    webvtt.CssParser.skipWhitespace(styleInput);
                                    // Value tokens are joined until ; or }, and that token is
                                    // rewound so it is read again as the terminator. End of input
                                    // leaves the value null, and the declaration is dropped.
                                    StringBuilder valueBuilder = new StringBuilder();
                                    int valueEnded = 0;
                                    while (true) {
                                        String value;
                                        if (valueEnded == 0) {
                                            int valueStart = styleInput.position;
                                            String valueToken = webvtt.CssParser.nextToken(styleInput, stringBuilder);
                                            if (valueToken != null) {
                                                if (!"}".equals(valueToken) && !";".equals(valueToken)) {
                                                    valueBuilder.append(valueToken);
                                                    continue;
                                                }
                                                styleInput.setPosition(valueStart);
                                                valueEnded = 1;
                                                continue;
                                            }
                                            value = null;
                                        } else {
                                            value = valueBuilder.toString();
                                        }
                                        // An empty value is dropped. The terminator must be ; or
                                        // }: a } is rewound for the block loop to see, and any
                                        // other token drops the declaration.
                                        if (value != null && !value.isEmpty()) {
                                            int afterValue = styleInput.position;
                                            String terminator = webvtt.CssParser.nextToken(styleInput, stringBuilder);
                                            if (!";".equals(terminator)) {
                                                if (!"}".equals(terminator)) {
                                                    break;
                                                }
                                                styleInput.setPosition(afterValue);
                                            }
                                            // Only the properties below are applied; any other
                                            // property is read and ignored.
                                            if ("color".equals(property)) {
                                                style.fontColor = util.ColorParser.parseCssColor(value, true);
                                                style.hasFontColor = true;
                                                break;
                                            }
                                            if ("background-color".equals(property)) {
                                                style.backgroundColor = util.ColorParser.parseCssColor(value, true);
                                                style.hasBackgroundColor = true;
                                                break;
                                            }
                                            if ("ruby-position".equals(property)) {
                                                // over sets 1 and under sets 2; any other value
                                                // leaves the ruby position unset.
                                                if ("over".equals(value)) {
                                                    style.rubyPosition = 1;
                                                    break;
                                                }
                                                if ("under".equals(value)) {
                                                    style.rubyPosition = 2;
                                                }
                                                break;
                                            }
                                            if ("text-combine-upright".equals(property)) {
                                                // True for all, or for any value starting with
                                                // digits, such as digits 2.
                                                style.combineUpright = "all".equals(value) || value.startsWith("digits");
                                                break;
                                            }
                                            if ("text-decoration".equals(property)) {
                                                if ("underline".equals(value)) {
                                                    style.underline = 1;
                                                }
                                                break;
                                            }
                                            if ("font-family".equals(property)) {
                                                style.fontFamily = base.PlatformUtil.toLowerInvariant(value);
                                                break;
                                            }
                                            if ("font-weight".equals(property)) {
                                                if ("bold".equals(value)) {
                                                    style.bold = 1;
                                                }
                                                break;
                                            }
                                            if ("font-style".equals(property)) {
                                                if ("italic".equals(value)) {
                                                    style.italic = 1;
                                                }
                                                break;
                                            }
                                            if ("font-size".equals(property)) {
                                                // The size is matched in lower case. Group 1 is the
                                                // number and group 2 the unit, so 1.5EM gives size
                                                // 1.5 with unit 2, px gives unit 1 and % gives unit
                                                // 3.
                                                Matcher matcher = webvtt.CssParser.FONT_SIZE_PATTERN.matcher(base.PlatformUtil.toLowerInvariant(value));
                                                if (!matcher.matches()) {
                                                    util.Logger.warn("WebvttCssParser", "Invalid font-size: '" + value + "'.");
                                                    break;
                                                }
                                                String unit = matcher.group(2);
                                                switch (unit) {
                                                    case "%":
                                                        style.fontSizeUnit = 3;
                                                        break;
                                                    case "em":
                                                        style.fontSizeUnit = 2;
                                                        break;
                                                    case "px":
                                                        style.fontSizeUnit = 1;
                                                        break;
                                                    default:
                                                        ExtensionLoader.unreachable();
                                                        return;
                                                }
                                                String size = matcher.group(1);
                                                style.fontSize = Float.parseFloat(size);
                                            }
                                        }
                                        break;
                                    }
                                } else if (property.isEmpty()) {
                                    // An empty declaration, as in ";;", is stepped over.
                                    webvtt.CssParser.nextToken(styleInput, stringBuilder);
                                }
                            }
                        }
                        // A rule is kept only when its block closes with }, so a rule cut off by
                        // end of input is discarded.
                        if ("}".equals(token)) {
                            blockStyles.add(style);
                        }
                    }
                    // Rules from this block join those of earlier blocks and are passed to every
                    // later cue.
                    styles.addAll(blockStyles);
                    continue;
                }
                diag.Reporter.warn("A style block was found after the first cue.");
                // The late block is skipped like a NOTE, so the cues already read are kept.
                while (!TextUtils.isEmpty(buffer.readLine(StandardCharsets.UTF_8))) {}
                continue;
            }
            if (eventType == 3) {
                Charset charset = StandardCharsets.UTF_8;
                // A cue block starts either with its timing line, or with an identifier line
                // followed by the timing line. Anything else consumes up to two lines and yields
                // no cue.
                String firstLine = buffer.readLine(charset);
                webvtt.CueInfo cue;
                if (firstLine == null) {
                    cue = null;
                } else {
                    Pattern pattern = webvtt.CueParser.CUE_HEADER;
                    Matcher matcher = pattern.matcher(firstLine);
                    if (matcher.matches()) {
                        // The first argument is the cue identifier, null when the block has none,
                        // and the last is the list of styles collected so far.
                        cue = webvtt.CueParser.parseCue(null, matcher, buffer, styles);
                    } else {
                        cue = null;
                        String secondLine = buffer.readLine(charset);
                        if (secondLine != null) {
                            Matcher secondMatcher = pattern.matcher(secondLine);
                            if (secondMatcher.matches()) {
                                // The identifier is trimmed before use.
                                cue = webvtt.CueParser.parseCue(firstLine.trim(), secondMatcher, buffer, styles);
                            }
                        }
                    }
                }
                if (cue != null) {
                    cues.add(cue);
                }
            }
        }
    }

    /**
     * Role 6: wraps a new upstream source from the factory in secondary together with the Context
     * in primary. Each call builds a new pair.
     */
    @Override
    public datasource.ByteSource createDataSource() {
        return new datasource.ContextDataSource((Context) this.primary, ((source.UpstreamFactory) this.secondary).createDataSource());
    }

    /**
     * Returns 1 for every instance, whatever its role.
     */
    @Override
    public int getMode() {
        return 1;
    }

    /**
     * Points the ByteCursor in secondary (role 28) at the shared empty array, so it no longer
     * refers to the last bytes scanned. The next searchForTimestamp call resets the cursor to its
     * own size.
     */
    @Override
    public void reset() {
        util.ByteCursor buffer = (util.ByteCursor) this.secondary;
        byte[] empty = util.Util.EMPTY_BYTE_ARRAY;
        buffer.reset(empty, empty.length);
    }

    /**
     * Clears both role fields; any later method that reads them then fails.
     */
    public void release() {
        this.primary = null;
        this.secondary = null;
    }

    /**
     * Role 14: builds the renderers from the Context in primary and the CodecSelector in
     * secondary, in this order: video, audio, text, two metadata renderers, a motion renderer and
     * an auxiliary renderer. The returned array keeps that order. eventHandler must not be null,
     * because its looper is read for the text and metadata renderers.
     */
    public player.PlaybackRenderer[] createRenderers(Handler eventHandler, player.PlayerListener videoListener, player.PlayerListener audioListener,
            player.PlayerListener textListener, player.PlayerListener metadataListener) {
        ArrayList renderers = new ArrayList<>();
        Context context = (Context) this.primary;
        video.VideoRendererBuilder videoBuilder = new video.VideoRendererBuilder(context);
        codec.CodecSelector codecSelector = videoBuilder.codecSelector = (codec.CodecSelector) this.secondary;
        // Video settings: a joining time of 5000 ms and a limit of 50 dropped frames.
        videoBuilder.joiningTimeMs = 5000L;
        videoBuilder.eventHandler = eventHandler;
        videoBuilder.eventListener = videoListener;
        videoBuilder.maxDroppedFrames = 50;
        // Each builder may be built only once, and the handler and listener must be either both
        // set or both null.
        Preconditions.checkState(!videoBuilder.built);
        Handler handler = videoBuilder.eventHandler;
        Preconditions.checkState(handler == null && videoBuilder.eventListener == null || handler != null && videoBuilder.eventListener != null);
        videoBuilder.built = true;
        renderers.add(new video.VideoRenderer(videoBuilder));
        audio.AudioSinkBuilder sinkBuilder = new audio.AudioSinkBuilder(context);
        Preconditions.checkState(!sinkBuilder.built);
        sinkBuilder.built = true;
        // Without a processor chain, the sink gets an empty one.
        if (sinkBuilder.processorChain == null) {
            sinkBuilder.processorChain = new player.ItemList(new base.SampleProcessor[0]);
        }
        audio.CapabilitiesReceiver capabilitiesReceiver = sinkBuilder.capabilitiesReceiver;
        MultiTypeHelper offloadProvider = sinkBuilder.offloadProvider;
        // Without a capabilities receiver, one is made here, with the offload provider defaulting
        // to a role-17 helper over the Context and the track provider to DEFAULT. When a receiver
        // is already set, neither of those may be set.
        if (capabilitiesReceiver == null) {
            if (offloadProvider == null) {
                sinkBuilder.offloadProvider = new MultiTypeHelper(context, 17);
            }
            if (sinkBuilder.trackProvider == null) {
                sinkBuilder.trackProvider = audio.AudioTrackProvider.DEFAULT;
            }
            receiver.ReceiverConfig config = new receiver.ReceiverConfig(context);
            audio.OutputCapabilities capabilities = context != null ? null : sinkBuilder.capabilities;
            Context configContext = (Context) config.context;
            if (configContext == null) {
                config.capabilities = capabilities;
            }
            // The config takes the sink's offload provider, or a new role-17 helper when that
            // provider is still null.
            MultiTypeHelper configProvider = (MultiTypeHelper) (config.offloadProvider = sinkBuilder.offloadProvider);
            config.trackProvider = sinkBuilder.trackProvider;
            if (configProvider == null) {
                config.offloadProvider = new MultiTypeHelper(configContext, 17);
            }
            sinkBuilder.capabilitiesReceiver = new audio.CapabilitiesReceiver(config);
        } else {
            Preconditions.checkState(offloadProvider == null);
            Preconditions.checkState(sinkBuilder.trackProvider == null);
        }
        audio.PlaybackAudioSink audioSink = new audio.PlaybackAudioSink(sinkBuilder);
        Context rendererContext = (Context) this.primary;
        // The audio renderer gets the same CodecSelector as the video renderer.
        renderers.add(new audio.SoundRenderer(rendererContext, codecSelector, eventHandler, audioListener, audioSink));
        Looper looper = eventHandler.getLooper();
        renderers.add(new text.SubtitleRenderer(textListener, looper));
        Looper metadataLooper = eventHandler.getLooper();
        renderers.add(new metadata.TimedMetadataRenderer(metadataListener, metadataLooper));
        renderers.add(new metadata.TimedMetadataRenderer(metadataListener, metadataLooper));
        renderers.add(new motion.MotionRenderer());
        // The auxiliary renderer gets its own new CodecSelector instead of the shared one.
        renderers.add(new codec.AuxiliaryRenderer(new codec.CodecSelector(context, 0)));
        return (player.PlaybackRenderer[]) renderers.toArray(new player.PlaybackRenderer[0]);
    }

    /**
     * Role 17: decides whether a track can use platform audio offload, with the Context in primary
     * and a cached variable-rate answer in secondary. Offload is reported unsupported below API 29
     * or when the sample rate is -1, and attributes must not be null.
     */
    public audio.OffloadSupport getOffloadSupport(media.TrackFormat trackFormat, media.PlaybackAttributes attributes) {
        int sampleRate = trackFormat.sampleRate;
        Objects.requireNonNull(attributes);
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 29 && sampleRate != -1) {
            Context context = (Context) this.primary;
            Boolean cached = (Boolean) this.secondary;
            boolean variableRateSupported;
            // The variable-rate answer is queried once and then cached. It is true only when the
            // platform parameter string equals offloadVariableRateSupported=1, and false when
            // there is no Context.
            if (cached != null) {
                variableRateSupported = cached;
            } else {
                if (context != null) {
                    String parameters = base.PlatformUtil.getAudioManager(context).getParameters("offloadVariableRateSupported");
                    this.secondary = parameters != null && parameters.equals("offloadVariableRateSupported=1");
                } else {
                    this.secondary = Boolean.FALSE;
                }
                variableRateSupported = (Boolean) this.secondary;
            }
            String mimeType = trackFormat.sampleMimeType;
            Objects.requireNonNull(mimeType);
            int encoding = media.MimeHelper.getEncoding(mimeType, trackFormat.codecs);
            // An encoding of 0, or one whose minimum API level is above the running one, is
            // unsupported.
            if (encoding != 0 && sdkInt >= util.Util.getMinSdkForEncoding(encoding)) {
                int channelMask = util.Util.getChannelMask(trackFormat.channelCount);
                // A channel count with no known mask gives 0 and is unsupported.
                if (channelMask == 0) {
                    return audio.OffloadSupport.UNSUPPORTED;
                }
                AudioFormat audioFormat;
                // The builder rejects combinations it cannot represent with
                // IllegalArgumentException, which counts as unsupported.
                try {
                    audioFormat = new AudioFormat.Builder().setSampleRate(sampleRate).setChannelMask(channelMask).setEncoding(encoding).build();
                } catch (IllegalArgumentException e) {
                    return audio.OffloadSupport.UNSUPPORTED;
                }
                // From API 31 the platform reports the level of support.
                if (sdkInt >= 31) {
                    int playbackOffloadSupport = AudioManager.getPlaybackOffloadSupport(audioFormat, attributes.toPlatform());
                    if (playbackOffloadSupport == AudioManager.PLAYBACK_OFFLOAD_NOT_SUPPORTED) {
                        return audio.OffloadSupport.UNSUPPORTED;
                    }
                    offload.OffloadSupportBuilder builder = new offload.OffloadSupportBuilder();
                    // Gapless is claimed only above API 32, and only when the reported level says so.
                    boolean gaplessSupported = sdkInt > 32 && playbackOffloadSupport == AudioManager.PLAYBACK_OFFLOAD_GAPLESS_SUPPORTED;
                    // Example: on API 33 a gapless answer reports gapless support, while on API 31
                    // or 32 the same answer does not.
                    builder.formatSupported = true;
                    builder.gaplessSupported = gaplessSupported;
                    builder.speedChangeSupported = variableRateSupported;
                    return builder.build();
                }
                // Before API 31 the platform gives only yes or no, so gaplessSupported is never
                // set on this path.
                if (!AudioManager.isOffloadedPlaybackSupported(audioFormat, attributes.toPlatform())) {
                    return audio.OffloadSupport.UNSUPPORTED;
                }
                offload.OffloadSupportBuilder builder = new offload.OffloadSupportBuilder();
                builder.formatSupported = true;
                builder.speedChangeSupported = variableRateSupported;
                return builder.build();
            }
            return audio.OffloadSupport.UNSUPPORTED;
        }
        return audio.OffloadSupport.UNSUPPORTED;
    }

    /**
     * Role 8: creates an extractor from the constructor returned by the loader in primary, passing
     * args to it. null means the extension is absent. The AtomicBoolean in secondary records a
     * ClassNotFoundException, after which every call returns null without trying to load again.
     * Other lookup errors are rethrown wrapped and leave the flag clear, so a later call retries.
     */
    public extractor.ContainerExtractor createExtractor(Object... args) {
        AtomicBoolean loadFailed = (AtomicBoolean) this.secondary;
        Constructor constructor;
        resolved: {
            failed: {
                // The lookup runs under the flag's lock, so concurrent first calls do not look up
                // in parallel; the instantiation below runs outside the lock.
                synchronized (loadFailed) {
                    if (!loadFailed.get()) {
                        try {
                            constructor = ((ExtensionLoader) this.primary).getConstructor();
                        } catch (ClassNotFoundException e) {
                            loadFailed.set(true);
                            break failed;
                        } catch (Exception e) {
                            throw new RuntimeException("Error instantiating extension", e);
                        }
                        // Skips the null assignment below. Both the failed label and an
                        // already-set flag fall through to that assignment.
                        break resolved;
                    }
                }
            }
            constructor = null;
        }
        // A loader that returns no constructor also yields null.
        if (constructor == null) {
            return null;
        }
        try {
            return (extractor.ContainerExtractor) constructor.newInstance(args);
        } catch (Exception e) {
            throw new IllegalStateException("Unexpected error creating extractor", e);
        }
    }

    /**
     * Removes the completion source in secondary from the pending collection of the tracker in
     * primary, under the tracker's lock, whatever the task's outcome.
     */
    @Override
    public void onComplete(Task task) {
        RequestTracker tracker = (RequestTracker) this.primary;
        TaskCompletionSource completion = (TaskCompletionSource) this.secondary;
        synchronized (tracker.lock) {
            tracker.pending.remove(completion);
            return;
        }
    }

    /**
     * Role 18: completes the ResultSink in primary from a credential result. Only a
     * TypedCredential whose type is the Google ID token type is accepted. Its bundle is read into
     * an IdTokenCredential and then into a UserProfile. Any other credential completes with
     * UNEXPECTED_CREDENTIAL_TYPE and a message naming it.
     */
    @Override
    public void onResult(Object result) {
        try {
            credentials.CredentialResult response = (credentials.CredentialResult) result;
            callback.ResultSink sink = (callback.ResultSink) this.primary;
            credentials.Credential credential = response.credential;
            boolean isCustom = credential instanceof credentials.TypedCredential;
            String missing = null;
            // The type is cast to String, and a TypedCredential with any other type falls through
            // to the failure below.
            if (isCustom && ((String) credential.type)
                    .equals("com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL")) {
                diag.Reporter reporter = ((auth.SignInHandler) this.secondary).reporter;
                Bundle data = (Bundle) credential.data;
                Objects.requireNonNull(data);
                googleid.IdTokenCredential idToken;
                try {
                    String id = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID");
                    String token = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN");
                    String displayName = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_DISPLAY_NAME");
                    String familyName = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_FAMILY_NAME");
                    String givenName = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_GIVEN_NAME");
                    // From API 33 the picture URI is read through the compat reader; earlier
                    // versions use the untyped getParcelable.
                    Uri uri = Build.VERSION.SDK_INT >= 33 ? (Uri) compat.BundleReader.getProfilePictureUri(data)
                            : (Uri) data.getParcelable("com.google.android.libraries.identity.googleid.BUNDLE_KEY_PROFILE_PICTURE_URI");
                    String phoneNumber = data.getString("com.google.android.libraries.identity.googleid.BUNDLE_KEY_PHONE_NUMBER");
                    // id and token are required. A missing one, like any other read failure,
                    // becomes a CredentialParseException.
                    Objects.requireNonNull(id);
                    Objects.requireNonNull(token);
                    idToken = new googleid.IdTokenCredential(id, token, displayName, familyName, givenName, uri, phoneNumber);
                } catch (Exception e) {
                    throw new failure.CredentialParseException(e);
                }
                Uri pictureUri = idToken.profilePictureUri;
                // A missing picture gives a null URL.
                String pictureUrl = pictureUri != null ? pictureUri.toString() : missing;
                String displayName = idToken.displayName;
                String familyName = idToken.familyName;
                String givenName = idToken.givenName;
                String id = idToken.id;
                String token = idToken.idToken;
                String phoneNumber = idToken.phoneNumber;
                auth.UserProfile profile = new auth.UserProfile(displayName, familyName, givenName, id, token, phoneNumber, pictureUrl);
                sink.complete(new auth.AuthSuccess(profile));
                return;
            }
            String message = "Unexpected credential type: " + credential;
            auth.AuthErrorCode code = auth.AuthErrorCode.UNEXPECTED_CREDENTIAL_TYPE;
            sink.complete(new auth.AuthFailure(code, message, null));
        } catch (Throwable thrown) {
            // Rethrows whatever was thrown, checked exceptions included, without wrapping,
            // although this method declares none.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Role 7: returns an unmodifiable snapshot of the HashMap in primary, built on the first call
     * and cached in secondary. Later changes to primary stay invisible until secondary is cleared.
     * The method is synchronized, so concurrent first calls build only one snapshot.
     */
    public synchronized Map getMap() {
        if (this.secondary == null) {
            this.secondary = Collections.unmodifiableMap(new HashMap<>((HashMap) this.primary));
        }
        return (Map) this.secondary;
    }

    /**
     * Continuation for a messaging task, using the MessengerRpc in primary and the request Bundle
     * in secondary. A failed task, a null result, or a result without the google.messenger key is
     * returned unchanged. Otherwise the request is sent again through the rpc, and that task,
     * passed through on the direct executor, becomes the result.
     */
    @Override
    public Object then(Task task) {
        messaging.MessengerRpc rpc = (messaging.MessengerRpc) this.primary;
        Bundle request = (Bundle) this.secondary;
        Objects.requireNonNull(rpc);
        if (!task.isSuccessful()) {
            return task;
        }
        BaseBundle response = (Bundle) task.getResult();
        return response != null && response.containsKey("google.messenger")
                ? rpc.sendRequest(request).onSuccessTask(messaging.DirectExecutor.INSTANCE, chain.TaskContinuations.PASS_THROUGH)
                : task;
    }

    /**
     * Sets only the type and leaves both fields null.
     */
    public MultiTypeHelper(int type, boolean flag)
    {
        this.type = type;
    }

    /**
     * Role 11: wraps the binder according to its interface descriptor, as a platform Messenger in
     * primary or a MessengerCompat in secondary, so exactly one field is non-null. Any other
     * descriptor, null included, is logged and raises RemoteException.
     */
    public MultiTypeHelper(IBinder binder) throws RemoteException
    {
        this.type = 11;
        String interfaceDescriptor = binder.getInterfaceDescriptor();
        if (Objects.equals(interfaceDescriptor, "android.os.IMessenger")) {
            this.primary = new Messenger(binder);
            this.secondary = null;
        } else {
            if (!Objects.equals(interfaceDescriptor, "com.google.android.gms.iid.IMessengerCompat")) {
                Log.w("MessengerIpcClient",
                        "Invalid interface descriptor: ".concat(String.valueOf(interfaceDescriptor)));
                throw new RemoteException();
            }
            this.secondary = new messaging.MessengerCompat(binder);
            this.primary = null;
        }
    }

    /**
     * Role 1: stores the controller and host, and sets a CallbackAdapter over this helper, variant
     * 2, as the host's change callback, replacing any earlier one.
     */
    public MultiTypeHelper(control.Controller controller, menu.MenuHost host) {
        this.type = 1;
        this.primary = controller;
        this.secondary = host;
        host.onChange = new listener.CallbackAdapter(this, 2);
    }

    /**
     * General form: stores the type and both fields as given, with no check that they fit the
     * role.
     */
    public MultiTypeHelper(int type, Object primary, Object secondary) {
        this.type = type;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Role 10: keeps the binding in primary and, in secondary, a default-role helper of type 4
     * that holds a lock and an insertion-ordered map.
     */
    public MultiTypeHelper(service.ServiceBinding binding) {
        this.type = 10;
        MultiTypeHelper registry = new MultiTypeHelper(4);
        this.primary = binding;
        this.secondary = registry;
    }

    /**
     * Role 28: pairs the TimeAdjuster with a new ByteCursor for searchForTimestamp and reset.
     */
    public MultiTypeHelper(util.TimeAdjuster adjuster)
    {
        this.type = 28;
        this.primary = adjuster;
        this.secondary = new util.ByteCursor();
    }

    /**
     * Type 14 stores the Context and a CodecSelector for createRenderers. Type 17 keeps only the
     * application Context, or null, for getOffloadSupport, leaving the cached answer unset. Any
     * other value becomes role 6 with a default upstream factory and needs a non-null Context.
     */
    public MultiTypeHelper(Context context, int type)
    {
        this.type = type;
        switch (type) {
            case 14:
                this.primary = context;
                this.secondary = new codec.CodecSelector(context, '\0');
                return;
            case 17:
                this.primary = context == null ? null : context.getApplicationContext();
                return;
            default:
                this.type = 6;
                this.primary = context.getApplicationContext();
                this.secondary = new source.UpstreamFactory(1);
                return;
        }
    }

    /**
     * Role 6 with a supplied upstream factory; context must not be null.
     */
    public MultiTypeHelper(Context context, source.UpstreamFactory factory)
    {
        this.type = 6;
        this.primary = context.getApplicationContext();
        this.secondary = factory;
    }

    /**
     * Role 2: keeps only the store, in secondary, and primary stays null.
     */
    public MultiTypeHelper(store.EntryStore entryStore)
    {
        this.type = 2;
        this.secondary = entryStore;
    }

    /**
     * Role 13: keeps the codec's CryptoInfo together with a new Pattern of 0 encrypted and 0
     * skipped blocks.
     */
    public MultiTypeHelper(MediaCodec.CryptoInfo cryptoInfo)
    {
        this.type = 13;
        this.primary = cryptoInfo;
        this.secondary = new MediaCodec.CryptoInfo.Pattern(0, 0);
    }

    /**
     * Role 18 for onResult: the sink goes in primary and the handler in secondary, the reverse of
     * the argument order.
     */
    public MultiTypeHelper(auth.SignInHandler handler, callback.ResultSink sink)
    {
        this.type = 18;
        this.secondary = handler;
        this.primary = sink;
    }

    /**
     * Role 29 for parsePat: the four-byte scratch BitCursor holds exactly one program entry.
     */
    public MultiTypeHelper(ts.TransportExtractor tsExtractor)
    {
        this.type = 29;
        this.secondary = tsExtractor;
        this.primary = new util.BitCursor(new byte[4], 4);
    }

    /**
     * Role 8 for createExtractor, starting with the load-failed flag clear.
     */
    public MultiTypeHelper(ExtensionLoader loader)
    {
        this.type = 8;
        this.primary = loader;
        this.secondary = new AtomicBoolean(false);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable leaves unchanged. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
