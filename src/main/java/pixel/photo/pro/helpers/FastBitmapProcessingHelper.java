package pixel.photo.pro.helpers;

import android.graphics.Bitmap;

/**
 * Colour effects done on the pixel array. The effect strip shows one item per FilterType, named
 * after it with _ as a space.
 */
public class FastBitmapProcessingHelper {
    public enum FilterType {
        ORIGINAL, GRAY_SCALE, SEPIA, INVERT, BLACK_WHITE
    }

    /**
     * A new bitmap of the same size with the effect applied; the source, which may be immutable,
     * is only read.
     */
    public static Bitmap getBitmapFrom(Bitmap source, FilterType filterType) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = filter(pixels[i], filterType);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static int filter(int pixel, FilterType filterType) {
        int r = (pixel >> 16) & 0xff;
        int g = (pixel >> 8) & 0xff;
        int b = pixel & 0xff;
        int gray = (r * 299 + g * 587 + b * 114) / 1000;
        switch (filterType) {
            case GRAY_SCALE:
                r = g = b = gray;
                break;
            case SEPIA:
                r = Math.min(255, gray + 40);
                g = Math.min(255, gray + 20);
                b = Math.max(0, gray - 20);
                break;
            case INVERT:
                r = 255 - r;
                g = 255 - g;
                b = 255 - b;
                break;
            case BLACK_WHITE:
                r = g = b = gray < 128 ? 0 : 255;
                break;
            default:
                break;
        }
        return (pixel & 0xff000000) | r << 16 | g << 8 | b;
    }
}
