// Stand-in for the outside image loader's callback: a small working replacement.
package com.image.loader;

public interface LoadCallback {
    void onSuccess();

    void onError();
}
