// Stand-in for top.zibin.luban.CompressionPredicate (Luban image compression library): decides
// whether a path is compressed; a path it rejects is handed back unchanged.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
