/*
 * Prepares an Android app's sources, library classes and resources for a Maven build. main runs
 * the steps in a fixed order, and every step resolves its paths against the absolute base and out
 * paths that main sets first. Unpacked AARs are kept in out/aar-exploded with a .done marker for
 * each archive, so a rerun only unpacks archives that are new or whose unpacking stopped part way.
 * mergeRes merges the resource directories and hands each values qualifier to writeValues.
 * writeValues folds attributes together through mergeAttr and removes tools-namespace attributes
 * with stripTools. runAapt then reads the merged directory together with the package set gathered
 * from the main AARs.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Build step run by Maven before compiling (JDK only, run with the source launcher):
 * 1. copies src/main/java to target/app-src, leaving out the sources the pom lists as still out;
 * 2. expands the classes of each AAR (target/aars/main) into target/classes, and of the test-only AARs into target/test-classes;
 * 3. merges the app's res and every AAR's res into one directory that Debian's aapt (v1) accepts;
 * 4. runs aapt: R for the app and for each library package, and target/resources.ap_ for Robolectric.
 * Usage: java build/AarTool.java BASEDIR BUILDDIR "EXCLUDED SOURCES"
 */
public class AarTool {
    static final String TOOLS = "http://schemas.android.com/tools";
    /**
     * These are set once at the start of main, and every other method resolves its paths against
     * them.
     */
    static Path base, out;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        out = Paths.get(args[1]).toAbsolutePath();
        Set<String> excluded = new HashSet<>();
        // The third argument is optional and is split on whitespace, so "a/B.java  c/D.java"
        // excludes two paths relative to src/main/java.
        if (args.length > 2) for (String s : args[2].split("\\s+")) if (!s.isBlank()) excluded.add(s.trim());
        copySources(excluded);

        Path mainAars = out.resolve("aars/main"), allAars = out.resolve("aars/all");
        Set<String> mainNames = new TreeSet<>();
        // Only the names are used here: an AAR named in aars/main is a main dependency, and any
        // other name found in aars/all is test-only.
        if (Files.isDirectory(mainAars)) try (Stream<Path> s = Files.list(mainAars)) { s.forEach(p -> mainNames.add(p.getFileName().toString())); }
        List<Path> libRes = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        Path exploded = out.resolve("aar-exploded");
        for (String name : listNames(allAars)) {
            boolean main = mainNames.contains(name);
            Path dir = exploded.resolve(name);
            // The marker is written last, so an archive whose unpacking threw part way has no
            // marker and is deleted and unpacked again on the next run. An archive that has a
            // marker is skipped, and so is its class extraction.
            if (!Files.exists(dir.resolve(".done"))) {
                deleteTree(dir);
                unzip(allAars.resolve(name), dir);
                Path classesTarget = out.resolve(main ? "classes" : "test-classes");
                // Classes from classes.jar and from every jar under libs go to the same target,
                // and unzip replaces existing files, so when two jars hold the same class the one
                // unpacked later wins.
                if (Files.exists(dir.resolve("classes.jar"))) unzip(dir.resolve("classes.jar"), classesTarget);
                if (Files.isDirectory(dir.resolve("libs")))
                    try (Stream<Path> s = Files.list(dir.resolve("libs"))) { for (Path j : s.collect(Collectors.toList())) if (j.toString().endsWith(".jar")) unzip(j, classesTarget); }
                Files.writeString(dir.resolve(".done"), "");
            }
            // Test-only AARs stop here, so their resources and packages never reach the merge or
            // aapt.
            if (!main) continue;
            if (Files.isDirectory(dir.resolve("res"))) libRes.add(dir.resolve("res"));
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // A library's package is passed on only when it has a res directory or a non-empty
            // R.txt; a manifest without a package attribute yields null and is skipped.
            if (pkg != null && (Files.isDirectory(dir.resolve("res")) || nonEmpty(dir.resolve("R.txt")))) packages.add(pkg);
        }
        // The app's own package is dropped so it never appears among the extra packages; its R
        // comes from the manifest given to aapt with -M.
        packages.remove("com.telvavan.translate");

        Path merged = out.resolve("merged-res");
        deleteTree(merged);
        List<Path> resDirs = new ArrayList<>();
        if (Files.isDirectory(base.resolve("src/main/res"))) resDirs.add(base.resolve("src/main/res"));
        // The app's res comes first, then the libraries in name order, and mergeRes keeps the
        // first file or value of each name, so the app's definitions win.
        resDirs.addAll(libRes);
        mergeRes(resDirs, merged);
        runAapt(merged, packages);
    }

    static List<String> listNames(Path dir) throws IOException {
        // A missing directory yields an empty list, so a build without AARs merges only the app's
        // res.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) { return s.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(".aar")).sorted().collect(Collectors.toList()); }
    }

    static boolean nonEmpty(Path p) throws IOException { return Files.exists(p) && Files.size(p) > 0; }

    static void copySources(Set<String> excluded) throws IOException {
        Path src = base.resolve("src/main/java"), dst = out.resolve("app-src");
        deleteTree(dst);
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String rel = src.relativize(p).toString();
                if (excluded.contains(rel)) continue;
                Path t = dst.resolve(rel);
                Files.createDirectories(t.getParent());
                // The copy keeps each file's times and fails if the target already exists, which
                // cannot happen because deleteTree removed app-src first.
                Files.copy(p, t, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
        // An excluded path that matches no source only produces a warning, so a stale entry does
        // not stop the build.
        for (String e : excluded) if (!Files.exists(src.resolve(e))) System.err.println("AarTool: excluded source not found: " + e);
    }

    static void unzip(Path zip, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Directories come into being through createDirectories as files are written, and
                // jar manifests are never copied into the class directories.
                if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                Path t = dest.resolve(e.getName()).normalize();
                // An entry whose normalized path falls outside dest, such as one named ../x, is
                // skipped instead of written.
                if (!t.startsWith(dest)) continue;
                Files.createDirectories(t.getParent());
                Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        // A parent path is a prefix of its children and sorts before them, so reverse order
        // deletes a/b/c, then a/b, then a, and each directory is empty by the time it is deleted.
        try (Stream<Path> s = Files.walk(p)) { for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q); }
    }

    static DocumentBuilder builder() throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Namespace awareness lets stripTools match attributes by namespace URI, whatever prefix
        // they use.
        f.setNamespaceAware(true);
        return f.newDocumentBuilder();
    }

    static String manifestPackage(Path manifest) throws Exception {
        if (!Files.exists(manifest)) return null;
        // getAttribute gives an empty string for a missing attribute, and the next line turns that
        // into null.
        String pkg = builder().parse(manifest.toFile()).getDocumentElement().getAttribute("package");
        return pkg.isEmpty() ? null : pkg;
    }

    /** One resource directory: files of the first res dir win; values are merged entry by entry. */
    static void mergeRes(List<Path> resDirs, Path merged) throws Exception {
        // The map is keyed by qualifier, such as values or values-de, and written in sorted key
        // order. Each list keeps its elements in resDirs order, which the first-wins rule of
        // writeValues relies on.
        Map<String, List<Element>> values = new TreeMap<>();
        DocumentBuilder db = builder();
        Set<String> usedIds = new TreeSet<>();
        // The pattern matches only quoted "@id/name" references, not "@+id/name" declarations, and
        // writeValues declares every name it finds in the plain values file.
        Pattern idUse = Pattern.compile("\"@id/([A-Za-z0-9_.]+)\"");
        for (Path res : resDirs) {
            List<Path> dirs;
            // Sorting makes the merge order, and so which definition wins, the same on every file
            // system.
            try (Stream<Path> s = Files.list(res)) { dirs = s.filter(Files::isDirectory).sorted().collect(Collectors.toList()); }
            for (Path d : dirs) {
                String qual = d.getFileName().toString();
                List<Path> files;
                try (Stream<Path> s = Files.list(d)) { files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()); }
                for (Path f : files) {
                    // Every qualifier starting with values is merged element by element, and every
                    // other file is copied whole.
                    if (qual.startsWith("values")) {
                        Document doc = db.parse(f.toFile());
                        List<Element> list = values.computeIfAbsent(qual, k -> new ArrayList<>());
                        for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
                            if (n instanceof Element) list.add((Element) n);
                    } else {
                        Path t = merged.resolve(qual).resolve(f.getFileName().toString());
                        // A file already copied from an earlier res dir wins; the later one is
                        // neither copied nor scanned for ids.
                        if (Files.exists(t)) continue;
                        Files.createDirectories(t.getParent());
                        Files.copy(f, t);
                        if (f.toString().endsWith(".xml")) {
                            Matcher m = idUse.matcher(Files.readString(f));
                            while (m.find()) usedIds.add(m.group(1));
                        }
                    }
                }
            }
        }
        // Only the plain values qualifier receives the scanned ids, while every other qualifier
        // gets an empty set.
        for (Map.Entry<String, List<Element>> e : values.entrySet())
            writeValues(e.getValue(), merged.resolve(e.getKey()).resolve("values.xml"), e.getKey().equals("values") ? usedIds : Set.of());
    }

    /**
     * The key decides what counts as a duplicate. <item type="dimen" name="gap"> and <dimen
     * name="gap"> both give dimen/gap, and string-array, integer-array and array named days all
     * give array/days, so only the first of them is kept.
     */
    static String key(Element e) {
        String tag = e.getTagName();
        String type = tag;
        if (tag.equals("item") && e.hasAttribute("type")) type = e.getAttribute("type");
        if (tag.equals("string-array") || tag.equals("integer-array")) type = "array";
        return type + "/" + e.getAttribute("name");
    }

    /**
     * Rebuilds one values file from the elements collected for a qualifier. The first element of
     * each key is kept, while attrs and styleables are merged across all inputs. The output order
     * is attrs, then styleables, then ids, then the remaining elements in first-seen order.
     */
    static void writeValues(List<Element> elements, Path target, Set<String> usedIds) throws Exception {
        Document doc = builder().newDocument();
        Element root = doc.createElement("resources");
        doc.appendChild(root);
        Map<String, Element> attrs = new LinkedHashMap<>();
        Map<String, Element> styleables = new LinkedHashMap<>();
        Map<String, Element> others = new LinkedHashMap<>();
        Set<String> ids = new TreeSet<>();
        for (Element e : elements) {
            String tag = e.getTagName();
            if (tag.equals("public") || tag.equals("overlayable") || tag.equals("eat-comment") || tag.equals("skip") || tag.equals("java-symbol") || tag.equals("add-resource") || tag.equals("public-group") || tag.equals("macro")) continue;
            if (tag.equals("attr")) { mergeAttr(doc, attrs, e); continue; }
            if (tag.equals("declare-styleable")) {
                Element s = styleables.get(e.getAttribute("name"));
                // Styleables with the same name from several inputs collapse into one, which keeps
                // the position of the first.
                if (s == null) { s = doc.createElement("declare-styleable"); s.setAttribute("name", e.getAttribute("name")); styleables.put(e.getAttribute("name"), s); }
                Set<String> have = new HashSet<>();
                for (Node c = s.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) have.add(((Element) c).getAttribute("name"));
                for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
                    if (!(c instanceof Element) || !((Element) c).getTagName().equals("attr")) continue;
                    Element a = (Element) c;
                    String n = a.getAttribute("name");
                    // Attributes from the android namespace are only referenced. Every other
                    // attribute is also merged into a top-level attr, so an attr defined only
                    // inside a styleable still gets a definition.
                    if (!n.startsWith("android:")) mergeAttr(doc, attrs, a);
                    // Each child is written as a bare <attr name>, so formats and values live only
                    // in the top-level attr, and a name repeated across inputs appears once.
                    if (have.add(n)) { Element r = doc.createElement("attr"); r.setAttribute("name", n); s.appendChild(r); }
                }
                continue;
            }
            String k = key(e);
            // Id items are not kept as elements: only their names go into the sorted set, so each
            // id is written once however many inputs declare it.
            if (k.startsWith("id/")) { ids.add(e.getAttribute("name")); continue; }
            if (others.containsKey(k)) continue;
            Element copy = (Element) doc.importNode(e, true);
            stripTools(copy);
            others.put(k, copy);
        }
        // Ids referenced with @id/ in the copied files are added here, so such an id is declared
        // even when no values file declares it.
        for (String id : usedIds) ids.add(id);
        for (Element a : attrs.values()) root.appendChild(a);
        for (Element s : styleables.values()) root.appendChild(s);
        for (String id : ids) {
            if (others.containsKey("id/" + id)) continue;
            Element item = doc.createElement("item");
            item.setAttribute("type", "id");
            item.setAttribute("name", id);
            root.appendChild(item);
        }
        for (Element o : others.values()) root.appendChild(o);
        Files.createDirectories(target.getParent());
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        try (OutputStream os = Files.newOutputStream(target)) { t.transform(new DOMSource(doc), new StreamResult(os)); }
    }

    static void stripTools(Element e) {
        NamedNodeMap m = e.getAttributes();
        // The attribute map is live, so removing item i shifts the later items down; walking from
        // the end downward never skips an attribute.
        for (int i = m.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) m.item(i);
            // Removes attributes in the tools namespace, and also the xmlns declaration that binds
            // any prefix to it.
            if (TOOLS.equals(a.getNamespaceURI()) || (a.getName().startsWith("xmlns:") && TOOLS.equals(a.getValue()))) e.removeAttributeNode(a);
        }
        // The method recurses into child elements, so tools attributes on nested items are removed
        // too.
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) stripTools((Element) c);
    }

    /** One definition per attr: formats united, enum and flag values united. */
    static void mergeAttr(Document doc, Map<String, Element> attrs, Element a) {
        String name = a.getAttribute("name");
        Element have = attrs.get(name);
        if (have == null) {
            have = doc.createElement("attr");
            have.setAttribute("name", name);
            attrs.put(name, have);
        }
        // Formats are united in first-seen order, so "color|reference" followed by
        // "reference|dimension" gives "color|reference|dimension".
        if (a.hasAttribute("format")) {
            Set<String> f = new LinkedHashSet<>();
            if (have.hasAttribute("format")) f.addAll(Arrays.asList(have.getAttribute("format").split("\\|")));
            f.addAll(Arrays.asList(a.getAttribute("format").split("\\|")));
            have.setAttribute("format", String.join("|", f));
        }
        for (Node c = a.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (!(c instanceof Element)) continue;
            Element v = (Element) c;
            boolean dup = false;
            for (Node h = have.getFirstChild(); h != null; h = h.getNextSibling())
                if (h instanceof Element && ((Element) h).getAttribute("name").equals(v.getAttribute("name"))) dup = true;
            if (dup) continue;
            // aapt v1 takes one kind of child: enum or flag, like the first definition
            Element copy = doc.createElement(have.getFirstChild() instanceof Element ? ((Element) have.getFirstChild()).getTagName() : v.getTagName());
            copy.setAttribute("name", v.getAttribute("name"));
            // Only name and value are copied, so any other attributes of an enum or flag entry are
            // dropped.
            copy.setAttribute("value", v.getAttribute("value"));
            have.appendChild(copy);
        }
    }

    static void runAapt(Path merged, Set<String> packages) throws Exception {
        Path gen = out.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        // The R classes go to generated-sources/r, which is cleared first so classes for packages
        // no longer listed do not remain. R.txt is written into out, and the packaged resources go
        // into resources.ap_.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--no-version-vectors", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", merged.toString(), "-J", gen.toString(),
                "--output-text-symbols", out.toString(), "-F", out.resolve("resources.ap_").toString()));
        if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
        // The extra packages are joined with colons, so a.b and c.d become "a.b:c.d".
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        // inheritIO sends aapt's output to the build log, and a nonzero exit code stops the build
        // with an exception.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }
}
