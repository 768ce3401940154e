/*
 * Prepares Android inputs for the build. main fills opts from --name value pairs, then unpacks the
 * main AARs while collecting their res folders and packages, and unpacks the test AARs for classes
 * only. It then runs aapt on what was collected and rebuilds the linked source tree.
 * extractClasses appends service files to the static services map, which unpackAll clears on entry
 * and writes out at its end. aapt must follow both unpacks because patchValues edits the values
 * files it reads.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

/**
 * Build helper (run by exec-maven-plugin at generate-sources): unpacks the AARs that Maven resolved, puts their
 * classes into the class output folders, patches their values XML so that Debian's aapt 1 accepts it, and runs aapt
 * to make R.java for the app and every library package plus the binary resource file that Robolectric reads.
 */
public class AndroidPrep {
    /**
     * Keys drop the first two characters of each name, so --aars is stored as aars; a missing
     * option yields null and fails where it is used.
     */
    static final Map<String, String> opts = new HashMap<>();
    static final Map<String, ByteArrayOutputStream> services = new TreeMap<>();

    public static void main(String[] args) throws Exception {
        for (int i = 0; i + 1 < args.length; i += 2) opts.put(args[i].substring(2), args[i + 1]);
        List<String> resDirs = new ArrayList<>();
        // LinkedHashSet keeps the given order and drops duplicates, such as a library package that
        // is also listed here.
        LinkedHashSet<String> packages = new LinkedHashSet<>(Arrays.asList(opts.get("extra-packages").split(":")));
        unpackAll(read(opts.get("aars")), Paths.get(opts.get("unpack-dir")), Paths.get(opts.get("classes")), resDirs, packages);
        // Null resDirs and packages make unpackAll skip resources, so test AARs add only classes
        // and service files.
        unpackAll(read(opts.get("test-aars")), Paths.get(opts.get("unpack-dir") + "-test"),
                Paths.get(opts.get("test-classes")), null, null);
        aapt(resDirs, packages);
        sourceView();
    }

    /**
     * Lays out the compile sources (src/main/java and stubs/) as links under one folder, less the files named in
     * the excludes file (paths or folder prefixes from the project root, # for comments): kotlinc has no excludes.
     */
    static void sourceView() throws IOException {
        Path base = Paths.get(opts.get("basedir")), view = Paths.get(opts.get("src-view"));
        List<String> excludes = new ArrayList<>();
        Path ex = Paths.get(opts.get("excludes"));
        if (Files.exists(ex)) for (String l : Files.readAllLines(ex)) {
            // Text from # to the end of the line is dropped.
            l = l.replaceAll("#.*", "").trim();
            if (!l.isEmpty()) excludes.add(l);
        }
        // The view is rebuilt from scratch on each run so that deleted sources and new excludes
        // take effect.
        deleteTree(view);
        for (String root : opts.get("sources").split(":")) {
            Path r = base.resolve(root);
            if (!Files.isDirectory(r)) continue;
            try (var s = Files.walk(r)) {
                for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                    String rel = base.relativize(f).toString();
                    // An exclude matches the file itself or, with a slash appended, a folder:
                    // stubs/foo drops stubs/foo/A.java but not stubs/foobar.java.
                    if (excludes.stream().anyMatch(e -> rel.equals(e) || rel.startsWith(e.endsWith("/") ? e : e + "/")))
                        continue;
                    // Links are placed relative to their own root, so all roots merge into one
                    // tree; when two roots share a relative path, the first root listed wins.
                    Path link = view.resolve(r.relativize(f));
                    Files.createDirectories(link.getParent());
                    if (!Files.exists(link)) Files.createSymbolicLink(link, f.toAbsolutePath());
                }
            }
        }
    }

    static List<String> read(String listFile) throws IOException {
        Path p = Paths.get(listFile);
        // A missing list file means there are no AARs.
        if (!Files.exists(p)) return List.of();
        List<String> out = new ArrayList<>();
        // Entries are split on the path separator after trim drops the trailing newline; only .aar
        // entries are kept.
        for (String s : Files.readString(p).trim().split(File.pathSeparator)) if (s.endsWith(".aar")) out.add(s);
        return out;
    }

    static void unpackAll(List<String> aars, Path unpackDir, Path classes, List<String> resDirs, Set<String> packages)
            throws Exception {
        services.clear();
        Files.createDirectories(classes);
        for (String aar : aars) {
            String name = Paths.get(aar).getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = unpackDir.resolve(name);
            // unzip overwrites files but never deletes files that an earlier run left in this
            // folder.
            unzip(Paths.get(aar), dir);
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) {
                ds.forEach(jars::add);
            }
            // A later jar's copy of a path replaces an earlier one.
            for (Path jar : jars) extractClasses(jar, classes);
            Path res = dir.resolve("res");
            // A res folder that holds only empty subfolders is skipped.
            if (resDirs != null && Files.isDirectory(res) && hasFiles(res)) {
                patchValues(res);
                resDirs.add(res.toString());
                // Only the first package attribute counts; a library without AndroidManifest.xml
                // makes readString throw.
                String manifest = Files.readString(dir.resolve("AndroidManifest.xml"));
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                if (m.find()) packages.add(m.group(1));
            }
        }
        // Service files are written once after all jars, so each jar's service entries are
        // concatenated rather than replaced.
        for (Map.Entry<String, ByteArrayOutputStream> e : services.entrySet()) {
            Path out = classes.resolve(e.getKey());
            Files.createDirectories(out.getParent());
            Files.write(out, e.getValue().toByteArray());
        }
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (var s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves dir, such as ../x, are skipped.
                if (!out.startsWith(dir)) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void extractClasses(Path jar, Path classes) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF")) continue;
                byte[] data = in.readAllBytes();
                if (n.startsWith("META-INF/services/")) {
                    ByteArrayOutputStream b = services.computeIfAbsent(n, k -> new ByteArrayOutputStream());
                    b.write(data);
                    // The newline keeps one file's last line from joining the next file's first
                    // line.
                    b.write('\n');
                    continue;
                }
                Path out = classes.resolve(n);
                Files.createDirectories(out.getParent());
                // Only non-class files that differ are reported; duplicate classes are replaced
                // silently.
                if (Files.exists(out) && !Arrays.equals(Files.readAllBytes(out), data) && !n.endsWith(".class"))
                    System.out.println("[android-prep] WARNING: " + n + " from " + jar + " replaces an earlier copy");
                Files.write(out, data);
            }
        }
    }

    /** aapt 1 reads no <id> tag in values and no format on android: attrs; AAR resources are written for aapt2. */
    static void patchValues(Path res) throws IOException {
        try (var s = Files.walk(res)) {
            for (Path p : (Iterable<Path>) s.filter(f -> f.getParent().getFileName().toString().startsWith("values")
                    && f.toString().endsWith(".xml"))::iterator) {
                String xml = Files.readString(p, StandardCharsets.UTF_8);
                // <id name="a"/> becomes <item type="id" name="a"/>, and <attr format="enum"
                // name="android:gravity" loses its format in either attribute order; attrs without
                // the android: prefix keep their format.
                String patched = xml.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"", "<attr name=\"$1\"")
                        .replaceAll("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"", "<attr name=\"$1\"");
                if (!patched.equals(xml)) Files.writeString(p, patched, StandardCharsets.UTF_8);
            }
        }
    }

    static void aapt(List<String> libRes, Set<String> packages) throws Exception {
        Path rOut = Paths.get(opts.get("r-out"));
        // Cleared so that the R.java files of packages no longer listed disappear.
        deleteTree(rOut);
        Files.createDirectories(rOut);
        Path apk = Paths.get(opts.get("apk"));
        Files.createDirectories(apk.getParent());
        String manifest = Files.readString(Paths.get(opts.get("manifest")));
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
        // The app package already gets its R.java through -M, so it is left out of
        // --extra-packages.
        if (m.find()) packages.remove(m.group(1));
        // --auto-add-overlay lets library -S folders add resources that the app's res lacks; the
        // app's res comes first, and aapt gives the leftmost -S folder precedence.
        List<String> cmd = new ArrayList<>(List.of(opts.get("aapt"), "package", "-f", "-m", "--auto-add-overlay",
                "-M", opts.get("manifest"), "-I", opts.get("framework"), "-S", opts.get("res")));
        for (String r : libRes) { cmd.add("-S"); cmd.add(r); }
        if (Files.isDirectory(Paths.get(opts.get("assets")))) { cmd.add("-A"); cmd.add(opts.get("assets")); }
        cmd.addAll(List.of("-J", rOut.toString(), "-F", apk.toString(), "--extra-packages", String.join(":", packages)));
        // The command is saved space-joined, without quoting, so a failed run can be repeated by
        // hand.
        Files.writeString(Paths.get(opts.get("command-file")), String.join(" ", cmd) + "\n");
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: see " + opts.get("command-file"));
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (var s = Files.walk(dir)) {
            // Reverse order deletes children before their parents; Files.walk does not follow
            // links, so clearing the source view removes only the links, never the sources they
            // point to.
            s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }
}
