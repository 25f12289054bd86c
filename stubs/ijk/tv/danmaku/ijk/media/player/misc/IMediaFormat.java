// Stand-in for the ijkplayer native library (tv.danmaku.ijk.media:ijkplayer-java), which no registry serves.
package tv.danmaku.ijk.media.player.misc;

/** Format of one stream of a track; the app only tests its type. */
public interface IMediaFormat {
}
