// Stand-in for Minecraft's DensityFunction (class_6910): a density sampled at block positions.
package net.minecraft;

public interface class_6910 {
    double method_40464(class_6912 pos);

    /** A block position to sample at. */
    interface class_6912 {
        int method_33845();

        int method_33846();

        int method_33847();
    }

    /** A plain block position. */
    record class_6914(int method_33845, int method_33846, int method_33847) implements class_6912 {
    }
}
