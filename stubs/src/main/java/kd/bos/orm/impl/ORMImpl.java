// Stand-in for the host platform: the ORM's implementation; all of it is the one ORM over the host's store.
package kd.bos.orm.impl;

import kd.bos.orm.ORM;

public class ORMImpl extends ORM {
}
