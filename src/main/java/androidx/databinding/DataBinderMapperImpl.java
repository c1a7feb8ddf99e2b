/*
 * Merges the two module binder mappers so data binding finds the generated bindings of both
 * modules through this one mapper.
 */
package androidx.databinding;

/**
 * The app-level mapper DataBindingUtil loads by this name: it merges the module mappers that hold
 * the app's layouts (and, through their dependencies, the library mappers).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.android.launcher3.DataBinderMapperImpl());
    addMapper(new com.belmerix.spoco.lib.DataBinderMapperImpl());
  }
}
