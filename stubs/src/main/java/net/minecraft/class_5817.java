// Stand-in for Minecraft's StructureWeightSampler (class_5817): the density structures add around themselves.
package net.minecraft;

public class class_5817 implements class_6910 {
    private class_5817() {}

    public static class_5817 method_42695(class_5138 structures, class_1923 chunk) {
        throw new UnsupportedOperationException("stand-in");
    }

    @Override
    public double method_40464(class_6910.class_6912 pos) {
        throw new UnsupportedOperationException("stand-in");
    }
}
