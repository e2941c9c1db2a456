package androidx.databinding;

/**
 * The app's root data-binding mapper, which the data-binding build would generate: the app
 * module's mapper with the mappers of the modules that it uses (each module's mapper lists its own
 * dependencies). A module whose mapper is not in the build yet is skipped.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("net.fennora.motofun");
        for (String module : new String[] {"com.mideto.map.sdk", "com.mideto.map.server", "com.mideto.base",
                "com.mideto.library", "net.fennora.carman.common", "net.fennora.carman.ec",
                "net.fennora.carman.filedownload", "net.fennora.carman.google.map", "net.fennora.carman.music",
                "net.fennora.carman.permission", "net.fennora.carman.phone", "net.fennora.carman.sdk",
                "net.fennora.carman.system", "net.fennora.carman.theme.dark", "net.fennora.carman.thirdapp",
                "net.fennora.server"}) {
            addMapper(module);
        }
    }
}
