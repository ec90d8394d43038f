// Stand-in for Minecraft's NativeImageBackedTexture (class_1043): a texture made from an image in memory.
package net.minecraft;

public class class_1043 extends class_1044 {
    private class_1011 image;

    public class_1043(class_1011 image) {
        this.image = image;
    }

    public class_1043(int width, int height, boolean useMipmaps) {
        this(new class_1011(width, height, true));
    }

    public class_1011 method_4525() {
        return image;
    }

    /** Sends the image to the GPU; the headless game has none, so the image in memory is all there is. */
    public void method_4524() {
    }

    @Override
    public void close() {
        if (image != null) image.close();
        image = null;
        super.close();
    }
}
