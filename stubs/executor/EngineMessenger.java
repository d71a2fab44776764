// Stand-in for the Flutter engine's Dart executor, which hands out the binary messenger.
package executor;

import messenger.ChannelMessenger;

public final class EngineMessenger {
    public final ChannelMessenger messenger = new ChannelMessenger();
}
