// Stand-in for the ijkplayer native library (tv.danmaku.ijk.media:ijkplayer-java), which no registry serves.
package tv.danmaku.ijk.media.player.misc;

/** Format of a stream the ijk player demuxed; the app only tests for this type. */
public class IjkMediaFormat implements IMediaFormat {
}
