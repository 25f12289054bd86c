// Stand-in for the ijkplayer native library (tv.danmaku.ijk.media:ijkplayer-java), which no registry serves.
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
