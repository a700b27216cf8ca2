/*
 * Its package-private constructor adds a single mapper, the app package's DataBinderMapperImpl, so
 * every lookup this merged mapper receives goes there.
 */
package androidx.databinding;

/**
 * The merged mapper that DataBindingUtil looks up; normally generated, here written by hand. It
 * joins the app's mapper, which in turn lists the library's.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.telvavan.translate.DataBinderMapperImpl());
    }
}
