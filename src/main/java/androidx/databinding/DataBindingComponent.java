package androidx.databinding;

/**
 * The component interface data binding generates per app for binding adapters that are instance
 * methods; the app has none, so it is empty.
 */
public interface DataBindingComponent {
}
