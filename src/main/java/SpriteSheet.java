/*
 * Bundles an image with byte and short frame tables, offsets and lengths; the constructor stores
 * each reference as given, copying nothing.
 */
import javax.microedition.lcdui.Image;

final class SpriteSheet {
    Image image;
    byte[][] byteFrames;
    short[][] shortFrames;
    int[] offsets;
    int[] lengths;

    SpriteSheet(Image image, byte[][] byteFrames, short[][] shortFrames, int[] offsets, int[] lengths) {
        this.image = image;
        this.byteFrames = byteFrames;
        this.shortFrames = shortFrames;
        this.offsets = offsets;
        this.lengths = lengths;
    }
}
