-- Store catalogue (MySQL / MariaDB): the items, the entitlements, and which entitlements each item grants.

CREATE TABLE item (
	item_id INT NOT NULL AUTO_INCREMENT,
	uuid VARCHAR(36) NOT NULL,
	PRIMARY KEY (item_id),
	UNIQUE KEY uk_item_uuid (uuid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE entitlement (
	entitlement_id INT NOT NULL AUTO_INCREMENT,
	uuid VARCHAR(36) NOT NULL,
	PRIMARY KEY (entitlement_id),
	UNIQUE KEY uk_entitlement_uuid (uuid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE item_entitlement (
	item_id INT NOT NULL,
	entitlement_id INT NOT NULL,
	PRIMARY KEY (item_id, entitlement_id),
	KEY ix_item_entitlement_entitlement (entitlement_id),
	CONSTRAINT fk_item_entitlement_item FOREIGN KEY (item_id) REFERENCES item (item_id),
	CONSTRAINT fk_item_entitlement_entitlement FOREIGN KEY (entitlement_id) REFERENCES entitlement (entitlement_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
