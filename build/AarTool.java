// Build step run by exec-maven-plugin (generate-sources): puts the classes of the AARs that
// maven-dependency-plugin copied to target/aars/{main,test} on the class path, runs Debian's aapt
// on the app's manifest and res with the AARs' res, writes R for the app and for each library
// package, and writes Robolectric's test_config.properties.
// Usage: java build/AarTool.java <basedir> <targetdir>
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AarTool {
    /**
     * Package of the app's own R. The library loop skips an AAR that declares it, since aapt's -J
     * output already holds that R.java.
     */
    static final String APP_PACKAGE = "com.tvonteams.mediadev";
    /**
     * Given to aapt with -I so references to framework resources resolve; the file must exist at
     * this fixed path.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = Paths.get(args[1]).toAbsolutePath();
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Path resRoot = target.resolve("aar-res"), gen = target.resolve("generated-sources/r");
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);

        // An AAR in both folders, matched by file name only, is unpacked once, into classes, which
        // Maven also puts on the test class path.
        List<Path> mainAars = list(target.resolve("aars/main"));
        Set<String> mainNames = new HashSet<>();
        for (Path p : mainAars) mainNames.add(p.getFileName().toString());
        List<Path> testAars = new ArrayList<>();
        for (Path p : list(target.resolve("aars/test")))
            if (!mainNames.contains(p.getFileName().toString())) testAars.add(p);

        // Clearing old output means a dropped dependency leaves nothing behind. aar-res needs no
        // recreating because unpackAar creates each parent folder it writes into.
        deleteTree(resRoot);
        deleteTree(gen);
        Files.createDirectories(gen);
        Map<String, List<Path>> libRTxt = new TreeMap<>();
        List<Path> resDirs = new ArrayList<>();
        for (Path aar : mainAars) {
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path out = resRoot.resolve(name);
            String pkg = unpackAar(aar, classes, out);
            // A res folder goes to aapt only if it holds at least one regular file.
            if (Files.isDirectory(out.resolve("res")) && nonEmpty(out.resolve("res"))) resDirs.add(out.resolve("res"));
            // Grouping by manifest package lets two AARs with one package share one R that holds
            // both symbol sets; an AAR with no package match gets no R.
            if (pkg != null && Files.exists(out.resolve("R.txt")))
                libRTxt.computeIfAbsent(pkg, k -> new ArrayList<>()).add(out.resolve("R.txt"));
        }
        // With a null resOut, test AARs give classes only; their res, R.txt and package are
        // ignored.
        for (Path aar : testAars) unpackAar(aar, testClasses, null);

        // aapt: the app's res first (the first -S wins), then each library's.
        Path symbols = target.resolve("r-txt");
        Files.createDirectories(symbols);
        Path apk = target.resolve("resources.ap_");
        // -m creates package folders under -J, and --auto-add-overlay lets a later -S folder add
        // resources that earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK));
        Path appRes = base.resolve("src/main/res");
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        cmd.addAll(List.of("-J", gen.toString(), "-F", apk.toString(), "--output-text-symbols", symbols.toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit stops the run before any library R is written; inherited IO puts aapt's
        // errors in the build log.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Library R classes from each library's R.txt, with the app's values.
        Map<String, String> values = new HashMap<>();
        // Each R.txt line reads java-type, resource type, name, value. The limit of 4 keeps an
        // int[] value such as { 0x7f010000, 0x7f010001 } whole. The map is keyed by "type name"
        // and holds the full line.
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) values.put(f[1] + " " + f[2], line);
        }
        // Each library R gets the ids aapt assigned in the merged app, so its fields hold the same
        // values as the app's R.
        for (Map.Entry<String, List<Path>> e : libRTxt.entrySet()) {
            if (e.getKey().equals(APP_PACKAGE)) continue;
            writeLibraryR(e.getKey(), e.getValue(), values, gen);
        }

        // Robolectric's binary resources.
        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_resource_apk=" + apk + "\n"
                + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    static List<Path> list(Path dir) throws IOException {
        List<Path> out = new ArrayList<>();
        if (!Files.isDirectory(dir)) return out;
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.aar")) { ds.forEach(out::add); }
        Collections.sort(out);
        return out;
    }

    static boolean nonEmpty(Path dir) throws IOException {
        try (var s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (var s = Files.walk(dir)) {
            // Reverse walk order deletes each child before its parent, so every directory is empty
            // when it is removed.
            for (Path q : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(q);
        }
    }

    /** Unzips classes.jar and libs/*.jar into classDir; res/ and R.txt into resOut. Returns the manifest's package. */
    static String unpackAar(Path aar, Path classDir, Path resOut) throws IOException {
        String pkg = null;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(e)) { unjar(in, classDir); }
                } else if (resOut != null && (n.startsWith("res/") || n.equals("R.txt"))) {
                    // The entry's path is kept, so resOut/res becomes a res folder that aapt can
                    // read.
                    Path to = resOut.resolve(n);
                    Files.createDirectories(to.getParent());
                    try (InputStream in = zip.getInputStream(e)) { Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING); }
                } else if (n.equals("AndroidManifest.xml")) {
                    String xml = new String(zip.getInputStream(e).readAllBytes(), "UTF-8");
                    // The manifest is matched as text and the first package="..." wins; with no
                    // match, pkg stays null.
                    Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(xml);
                    if (m.find()) pkg = m.group(1);
                }
            }
        }
        return pkg;
    }

    static void unjar(InputStream in, Path classDir) throws IOException {
        ZipInputStream z = new ZipInputStream(in);
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            String n = e.getName();
            // && binds tighter than ||, so the skipped entries are directories, META-INF entries
            // outside META-INF/services/, and any module-info.class.
            if (e.isDirectory() || n.startsWith("META-INF/") && !n.startsWith("META-INF/services/") || n.endsWith("module-info.class")) continue;
            Path to = classDir.resolve(n);
            Files.createDirectories(to.getParent());
            // ZipInputStream signals end of stream at the end of the current entry, so this copies
            // exactly one entry.
            Files.copy(z, to, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void writeLibraryR(String pkg, List<Path> rTxts, Map<String, String> values, Path gen) throws IOException {
        Map<String, Set<String>> byType = new TreeMap<>();
        // Library symbols are looked up by type and name in the app table, and any it lacks are
        // dropped. TreeSets of whole lines remove duplicates across R.txt files and sort the
        // fields.
        for (Path rTxt : rTxts)
            for (String line : Files.readAllLines(rTxt)) {
                String[] f = line.split(" ", 4);
                if (f.length < 3) continue;
                String v = values.get(f[1] + " " + f[2]);
                if (v != null) byType.computeIfAbsent(f[1], k -> new TreeSet<>()).add(v);
            }
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, Set<String>> t : byType.entrySet()) {
            sb.append("  public static final class ").append(t.getKey()).append(" {\n");
            for (String line : t.getValue()) {
                String[] f = line.split(" ", 4);
                // For example, int[] styleable Foo { 0x7f010000 } becomes public static final
                // int[] Foo = { 0x7f010000 };, which is a valid array initializer.
                sb.append("    public static final ").append(f[0]).append(' ').append(f[2]).append(" = ")
                  .append(f[3]).append(";\n");
            }
            sb.append("  }\n");
        }
        sb.append("}\n");
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb.toString());
    }
}
