package android.databinding;

/**
 * Component handed to the bindings. The layouts use no binding adapters, so it declares nothing.
 */
public interface DataBindingComponent {
}
