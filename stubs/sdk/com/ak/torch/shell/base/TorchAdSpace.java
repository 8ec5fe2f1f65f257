// Stand-in for the Torch ad SDK kernel (not served): a plain ad service that has no ads.
package com.ak.torch.shell.base;

/**
 * An ad slot, named by its id.
 */
public class TorchAdSpace {
    private final String adSpaceId;

    public TorchAdSpace(String adSpaceId) {
        this.adSpaceId = adSpaceId;
    }

    @Override
    public String toString() {
        return adSpaceId;
    }
}
