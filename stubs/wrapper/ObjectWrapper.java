// Stand-in for play-services' ObjectWrapper (IObjectWrapper; not served here): a type only, named by app.ads.bridge.LiteAdService.
package wrapper;

public interface ObjectWrapper {
}
