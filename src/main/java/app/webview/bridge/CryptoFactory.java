/*
 * Gathers many unrelated callback and factory roles into one class, and most of its interface
 * methods are fixed stubs that do nothing, return a constant or throw. Three methods do real work.
 * createAndOpenDataChannel opens a linked pair of UDP channels, get builds a scheduler
 * configuration keyed by transport priority, and createCrypto looks up a JCA engine by algorithm
 * name. The mode field matters only to createCrypto.
 */
package app.webview.bridge;

import android.graphics.Path;
import android.view.MenuItem;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Signature;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;

import channel.MethodCall;
import channel.MethodCallHandler;
import channel.ResultSink;
import checks.Checks;
import chunk.ChunkIterator;
import compat.CompatListener;
import embedding.TimeSource;
import errors.Errors;
import extractor.ExtractorSource;
import extractor.SeekMapping;
import extractor.UnseekableMapping;
import inject.InstanceFactory;
import loader.LoadErrorAction;
import loader.LoadRunner;
import loader.Loadable;
import loader.LoaderCallback;
import menu.MenuBuilder;
import menu.MenuBuilderCallback;
import menu.MenuPresenterCallback;
import ogg.StreamSeeker;
import provider.InstanceProvider;
import rtsp.DataChannel;
import rtsp.DataChannelFactory;
import rtsp.DataLoadable;
import rtsp.RtpUtils;
import rtsp.TransferDataChannelFactory;
import rtsp.UdpDataChannel;
import scheduling.ConfigValue;
import scheduling.SchedulerConfig;
import scheduling.SchedulerFlag;
import scroll.ScrollFeedback;
import transport.TransportPriority;
import upstream.DataSourceException;
import upstream.DataSourceUtil;
import upstream.DataSpec;

public final class CryptoFactory implements LoaderCallback, DataChannelFactory, CompatListener, ChunkIterator, InstanceFactory, InstanceProvider, MenuPresenterCallback, MenuBuilderCallback, ScrollFeedback, StreamSeeker, MethodCallHandler {
  /**
   * Selects the engine type in createCrypto: 13 Cipher, 14 KeyAgreement, 15 KeyFactory, 16
   * KeyPairGenerator, 17 Mac, 18 MessageDigest, and any other value Signature.
   */
  public final int mode;

  public CryptoFactory(int constructor) {
    this.mode = constructor;
  }

  /**
   * Builds a Path holding a single straight segment from (auX, auY) to (atX, atY).
   */
  public static Path line(float auX, float auY, float atX, float atY) {
    Path path = new Path();
    path.moveTo(auX, auY);
    path.lineTo(atX, atY);
    return path;
  }

  /**
   * trackId is not consulted. The first channel opens first, and the local port it reports decides
   * where the second one opens. The pair is linked through rtcpChannel on whichever channel is
   * returned.
   */
  @Override
  public final DataChannel createAndOpenDataChannel(int trackId) throws DataSourceException {
    UdpDataChannel firstChannel = new UdpDataChannel();
    UdpDataChannel secondChannel = new UdpDataChannel();
    try {
      firstChannel.dataSource.open(RtpUtils.getIncomingRtpDataSpec(0));
      int localPort = firstChannel.getLocalPort();
      // an even local port carries the data, the neighbouring odd port the control channel
      boolean isEven = localPort % 2 == 0;
      // Example: if the first channel reports 5000, the second opens on 5001 and the first is
      // returned with the second as its rtcpChannel. If it reports 5001, the second opens on 5000
      // and is itself returned, with the first as its rtcpChannel. Either way, the returned
      // channel is the one whose port was even.
      secondChannel.dataSource.open(RtpUtils.getIncomingRtpDataSpec(isEven ? localPort + 1 : localPort - 1));
      if (isEven) {
        firstChannel.rtcpChannel = secondChannel;
        return firstChannel;
      }
      secondChannel.rtcpChannel = firstChannel;
      return secondChannel;
    }
    catch (final IOException localIOException) {
      // Reached when either open fails. Both channels are closed, even one never opened, and
      // then the same exception propagates.
      DataSourceUtil.closeQuietly(firstChannel);
      DataSourceUtil.closeQuietly(secondChannel);
      throw localIOException;
    }
  }

  @Override
  public final void onCloseMenu(final MenuBuilder menu, final boolean allMenusAreClosing) {
  }

  /**
   * Each call returns a new TransferDataChannelFactory.
   */
  @Override
  public final DataChannelFactory createFallbackDataChannelFactory() {
    return new TransferDataChannelFactory();
  }

  /**
   * This hook and onMenuItemSelected return false for every menu and item.
   */
  @Override
  public final boolean onOpenSubMenu(final MenuBuilder menu) {
    return false;
  }

  @Override
  public final boolean onMenuItemSelected(final MenuBuilder menu, final MenuItem menuItem) {
    return false;
  }

  /**
   * The cast is the only effect, so a loadable that is not a DataLoadable throws
   * ClassCastException. onLoadCanceled behaves the same way.
   */
  @Override
  public final void onLoadCompleted(final Loadable loadable, final long elapsedRealtimeMs, final long loadDurationMs) {
    final DataLoadable dataLoadable = (DataLoadable) loadable;
  }

  /**
   * Because next() always returns false, this iterator holds no chunks, and both chunk-time
   * accessors throw NoSuchElementException.
   */
  @Override
  public final long getChunkStartTimeUs() {
    throw new NoSuchElementException();
  }

  /**
   * On success the result is a SchedulerConfig holding three ConfigValue entries. DEFAULT and
   * HIGHEST get an empty flag set, and VERY_LOW gets a set holding only DEVICE_IDLE. The entries
   * differ in their first argument (30000, 1000 and 86400000) and share 86400000 as their second.
   */
  @Override
  public final Object get() {
    TimeSource clock = new TimeSource(11);
    Map map = new HashMap();
    Set unmodifiableNamedTypes = Collections.EMPTY_SET;

    if (unmodifiableNamedTypes != null) {
      ConfigValue config = new ConfigValue(30000L, 86400000L, unmodifiableNamedTypes);
      map.put(TransportPriority.DEFAULT, config);

      if (unmodifiableNamedTypes != null) {
        config = new ConfigValue(1000L, 86400000L, unmodifiableNamedTypes);
        map.put(TransportPriority.HIGHEST, config);

        if (unmodifiableNamedTypes != null) {
          SchedulerFlag[] enumSetFlags = new SchedulerFlag[1];
          enumSetFlags[0] = SchedulerFlag.DEVICE_IDLE;
          List asList = Arrays.asList(enumSetFlags);
          // The flag set is wrapped as unmodifiable, and no other reference to the underlying
          // HashSet is kept.
          Set unmodifiableNamedTypes2 = Collections.unmodifiableSet(new HashSet(asList));

          if (unmodifiableNamedTypes2 != null) {
            config = new ConfigValue(86400000L, 86400000L, unmodifiableNamedTypes2);
            map.put(TransportPriority.VERY_LOW, config);

            // Map keys are distinct enum constants, so three puts give three keys. The config is
            // built only when DEFAULT, HIGHEST and VERY_LOW are all of TransportPriority's
            // constants. Otherwise Errors.fail runs and null is returned.
            if (map.keySet().size() < TransportPriority.values().length) {
              Errors.fail("Not all priorities have been configured");

              return null;
            }
            else {
              new HashMap();

              return new SchedulerConfig(clock, map);
            }
          }
          else {
            Checks.failNull("Null flags");
          }
        }
        else {
          Checks.failNull("Null flags");
        }
      }
      else {
        Checks.failNull("Null flags");
      }
    }
    else {
      Checks.failNull("Null flags");
    }

    return null;
  }

  @Override
  public final void onMenuModeChange(final MenuBuilder menu) {
  }

  @Override
  public final long getChunkEndTimeUs() {
    throw new NoSuchElementException();
  }

  @Override
  public final SeekMapping createSeekMap() {
    // The seek map reports the stream as unseekable. read always returns -1 without touching
    // input, and startSeek ignores the position.
    return new UnseekableMapping(-9223372036854775807L);
  }

  @Override
  public final long read(final ExtractorSource input) {
    return -1L;
  }

  @Override
  public final void startSeek(final long position) {
  }

  /**
   * A null provider uses getInstance(String), which searches the installed providers; otherwise
   * only the given provider is asked. Example: mode 17 with "HmacSHA256" and null returns
   * Mac.getInstance("HmacSHA256"). An unknown algorithm throws NoSuchAlgorithmException, and only
   * the Cipher branch can throw NoSuchPaddingException.
   */
  public final Object createCrypto(String s, Provider provider) throws NoSuchAlgorithmException, NoSuchPaddingException {
    switch (mode) {
      default: {
        if (provider == null) {
          return Signature.getInstance(s);
        }
        return Signature.getInstance(s, provider);
      }
      case 18: {
        if (provider == null) {
          return MessageDigest.getInstance(s);
        }
        return MessageDigest.getInstance(s, provider);
      }
      case 17: {
        if (provider == null) {
          return Mac.getInstance(s);
        }
        return Mac.getInstance(s, provider);
      }
      case 16: {
        if (provider == null) {
          return KeyPairGenerator.getInstance(s);
        }
        return KeyPairGenerator.getInstance(s, provider);
      }
      case 15: {
        if (provider == null) {
          return KeyFactory.getInstance(s);
        }
        return KeyFactory.getInstance(s, provider);
      }
      case 14: {
        if (provider == null) {
          return KeyAgreement.getInstance(s);
        }
        return KeyAgreement.getInstance(s, provider);
      }
      case 13: {
        if (provider == null) {
          return Cipher.getInstance(s);
        }
        return Cipher.getInstance(s, provider);
      }
    }
  }

  @Override
  public final void onLoadCanceled(final Loadable loadable, final long elapsedRealtimeMs, final long loadDurationMs, final boolean released) {
    final DataLoadable dataLoadable = (DataLoadable) loadable;
  }

  @Override
  public final boolean next() {
    return false;
  }

  /**
   * Every load error stops the load with no retry, whatever errorCount is.
   */
  @Override
  public final LoadErrorAction onLoadError(final Loadable loadable, final long elapsedRealtimeMs, final long beginTimeInMillis, final IOException ex, final int errorCount) {
    final DataLoadable dataLoadable = (DataLoadable) loadable;
    return LoadRunner.DONT_RETRY;
  }

  /**
   * Answers every method call with success(null), whatever the method name or arguments.
   */
  @Override
  public final void onMethodCall(final MethodCall methodCall, final ResultSink resultSink) {
    resultSink.success(null);
  }

  /**
   * The scroll callbacks do nothing, and neither do onCloseMenu and onMenuModeChange.
   */
  @Override
  public final void onScrollLimit(final int inputDeviceId, final int source, final int axis, final boolean isStart) {
  }

  @Override
  public final void onScrollProgress(final int inputDeviceId, final int source, final int axis, final int deltaInPixels) {
  }

  /**
   * The first argument is ignored, so this behaves exactly like the one-argument constructor.
   */
  public CryptoFactory(Object ignored, int constructor) {
    this.mode = constructor;
  }
}
