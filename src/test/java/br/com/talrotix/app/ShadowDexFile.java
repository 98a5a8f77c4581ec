/*
 * Robolectric shadow for DexFile that answers entries() from the compiled class folder on disk
 * instead of reading a dex file. The entries listed are every class under the app's package, named
 * as fully qualified class names.
 */
package br.com.talrotix.app;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import dalvik.system.DexFile;

/**
 * There is no dex here: Sugar reads the app's classes from the compiled classes folder instead.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    /**
     * Left empty, so constructing a DexFile for any path opens nothing and cannot fail.
     */
    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() throws IOException {
        // The path is relative to the working directory, so classes are found only when the run
        // starts from the project root.
        Path classes = Paths.get("target/classes");
        try (Stream<Path> files = Files.walk(classes.resolve("br/com/talrotix/app"))) {
            // Relativizing against target/classes rather than the package folder keeps the whole
            // package path. For example, target/classes/br/com/talrotix/app/Foo.class becomes
            // br.com.talrotix.app.Foo. The .class filter drops the folders, and nested classes
            // keep their $ suffix.
            List<String> names = files.map(path -> classes.relativize(path).toString())
                    .filter(name -> name.endsWith(".class"))
                    .map(name -> name.substring(0, name.length() - ".class".length()).replace('/', '.'))
                    .collect(Collectors.toList());
            return Collections.enumeration(names);
        }
    }
}
