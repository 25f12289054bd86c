package scroll.effect;

/** Axis along which BottomSpaceDecorator lets a list be pulled past its ends. */
public enum ScrollOrientation {
    VERTICAL,
    HORIZONTAL
}
