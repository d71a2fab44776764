// Stand-in for the Flutter engine: it holds only the executor whose messenger carries the channels.
package engine;

import executor.EngineMessenger;

public final class EngineContext {
    public final EngineMessenger executor = new EngineMessenger();
}
