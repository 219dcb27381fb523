// Stand-in for the host platform's ILocaleString: a text in the current locale.
package kd.bos.dataentity.entity;

public interface ILocaleString {
    String getLocaleValue();
}
