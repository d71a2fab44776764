// Stand-in for the injection library's factory, a provider.
package inject;

import provider.InstanceProvider;

public interface InstanceFactory extends InstanceProvider {
}
