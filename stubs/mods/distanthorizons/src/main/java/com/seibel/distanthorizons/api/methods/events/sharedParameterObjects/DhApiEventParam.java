// Stand-in for the Distant Horizons API: the parameter an event handler gets.
package com.seibel.distanthorizons.api.methods.events.sharedParameterObjects;

public class DhApiEventParam<T> {
    public final T value;

    public DhApiEventParam(T value) {
        this.value = value;
    }
}
