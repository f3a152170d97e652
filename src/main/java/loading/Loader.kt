// What a kind-9 KeyStoreHandler loads its named resource with.
package loading

interface Loader
