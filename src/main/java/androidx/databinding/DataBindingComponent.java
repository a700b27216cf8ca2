package androidx.databinding;

/**
 * The component that data binding hands to bindings; normally generated, here written by hand.
 * The app's layouts use no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
