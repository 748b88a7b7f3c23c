/*
 * Holds the fields of one product as plain strings, including prices, sales count and flag values,
 * so nothing here parses or checks them. Installment options sit in a list of InstallmentsList and
 * specification attributes in a list of AttrList, and each AttrList carries its own list of
 * ChildAttrList. The nested classes are inner rather than static, so each instance belongs to an
 * enclosing Product or AttrList. Every accessor reads or writes its field directly, and any field
 * never set reads as null.
 */
package holdtime.xlxc.bean;

import java.util.List;

/**
 * Extends BaseObject and adds only product fields, their accessors and the nested types.
 */
public class Product extends BaseObject {

	/**
	 * 分期列表
	 */
	private List<InstallmentsList> installmentsList;
	
	/**
	 * 拼团名称
	 */
	private String preferentialName;
	
	/**
	 * 售价
	 */
	private String finalPrice;
	
	/**
	 * 店面价格
	 */
	private String storePrice;
	
	/**
	 * 退款说明
	 */
	private String refundDescription;
	
	/**
	 * 产品介绍
	 */
	private String productBrief;
	
	/**
	 * 产品标题
	 */
	private String productTitle;
	
	/**
	 * 产品价格
	 */
	private String productPrice;
	
	/**
	 * 产品编码
	 */
	private String productID;
	
	/**
     * 销量
     */
    private String productCnt;
    
    /**
     * 是否分期 
     */
    private String isInstallments;
    
    /**
     * 是否多规格
     */
    private String isMultiple;
    
    /**
     * 产品注意事项
     */
    private String productNotice;
    
    /**
     * 咨询热线
     */
    private String consumerHotline;
    
    /**
     * 产品图片
     */
    private String mainImg;
    
    /**
     * 缩略图
     */
    private String productThumbnail;
    
    /**
     * Specification attributes, one AttrList per parent attribute; null until setAttrList is
     * called.
     */
    private List<AttrList> attrList;
	
	/**
	 * Describes one installment option by its codes, name, amount and explanation, all strings; as
	 * an inner class it can only be created through a Product instance.
	 */
	public class InstallmentsList {
		
		/**
		 * 分期编码
		 */
		private String fqBh;
		
		/**
		 * 商品编码
		 */
		private String productBh;
		
		/**
		 * 分期名
		 */
		private String fqName;
		
		/**
		 * 分期金额
		 */
		private String fqYfje;
		
		/**
		 * 分期说明
		 */
		private String fqExplain;

		public String getFqBh() {
			return fqBh;
		}

		public void setFqBh(String fqBh) {
			this.fqBh = fqBh;
		}

		public String getProductBh() {
			return productBh;
		}

		public void setProductBh(String productBh) {
			this.productBh = productBh;
		}

		public String getFqName() {
			return fqName;
		}

		public void setFqName(String fqName) {
			this.fqName = fqName;
		}

		public String getFqYfje() {
			return fqYfje;
		}

		public void setFqYfje(String fqYfje) {
			this.fqYfje = fqYfje;
		}

		public String getFqExplain() {
			return fqExplain;
		}

		public void setFqExplain(String fqExplain) {
			this.fqExplain = fqExplain;
		}
		
	}

	public String getPreferentialName() {
		return preferentialName;
	}

	public void setPreferentialName(String preferentialName) {
		this.preferentialName = preferentialName;
	}

	/**
	 * Returns the sale price as the string it was set with; any arithmetic needs the caller to
	 * parse it first.
	 */
	public String getFinalPrice() {
		return finalPrice;
	}

	public void setFinalPrice(String finalPrice) {
		this.finalPrice = finalPrice;
	}

	public String getStorePrice() {
		return storePrice;
	}

	public void setStorePrice(String storePrice) {
		this.storePrice = storePrice;
	}

	public String getRefundDescription() {
		return refundDescription;
	}

	public void setRefundDescription(String refundDescription) {
		this.refundDescription = refundDescription;
	}

	public String getProductTitle() {
		return productTitle;
	}
	
	public void setProductTitle(String productTitle) {
		this.productTitle = productTitle;
	}
	
	public String getProductPrice() {
		return productPrice;
	}
	
	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}
	
	public String getProductBrief() {
		return productBrief;
	}
	
	public void setProductBrief(String productBrief) {
		this.productBrief = productBrief;
	}
	
	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getProductCnt() {
		return productCnt;
	}

	public void setProductCnt(String productCnt) {
		this.productCnt = productCnt;
	}

	/**
	 * The flag is stored as a string, so callers compare its text rather than a boolean.
	 */
	public String getIsInstallments() {
		return isInstallments;
	}

	public void setIsInstallments(String isInstallments) {
		this.isInstallments = isInstallments;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in this product.
	 */
	public List<InstallmentsList> getInstallmentsList() {
		return installmentsList;
	}

	/**
	 * Keeps the given reference without copying it; passing null clears the list.
	 */
	public void setInstallmentsList(List<InstallmentsList> installmentsList) {
		this.installmentsList = installmentsList;
	}

	public String getIsMultiple() {
		return isMultiple;
	}

	public void setIsMultiple(String isMultiple) {
		this.isMultiple = isMultiple;
	}

	public List<AttrList> getAttrList() {
		return attrList;
	}

	public void setAttrList(List<AttrList> attrList) {
		this.attrList = attrList;
	}

	/**
	 * A parent attribute whose children are typed as a list of ChildAttrList; like the other
	 * nested classes, it needs an enclosing instance to be created.
	 */
	public class AttrList {
		
		/**
		 * 父属性编码
		 */
		private String attributeBh;
		
		/**
		 * 父属性名
		 */
		private String attributeName;
		
		/**
		 * 父属性值
		 */
		private String attributeValue;
		
		/**
		 * 同步之前属性值
		 */
		private String syncValue;
		
		/**
		 * 子属性
		 */
		private List<ChildAttrList> childAttrList;
		
		/**
		 * 子属性
		 */
		public class ChildAttrList {
			
			/**
			 * 子属性编码
			 */
			private String attributeBh;
			
			/**
			 * 子属性名
			 */
			private String attributeName;
			
			/**
			 * 子属性值
			 */
			private String attributeValue;
			
			/**
			 * 同步之前子属性值
			 */
			private String syncValue;
			
			/**
			 * 子属性相关的子属性
			 */
			private String childAttrList;

			public String getAttributeBh() {
				return attributeBh;
			}

			public void setAttributeBh(String attributeBh) {
				this.attributeBh = attributeBh;
			}

			public String getAttributeName() {
				return attributeName;
			}

			public void setAttributeName(String attributeName) {
				this.attributeName = attributeName;
			}

			public String getAttributeValue() {
				return attributeValue;
			}

			public void setAttributeValue(String attributeValue) {
				this.attributeValue = attributeValue;
			}

			public String getSyncValue() {
				return syncValue;
			}

			public void setSyncValue(String syncValue) {
				this.syncValue = syncValue;
			}

			/**
			 * Unlike the parent's list, a child's own sub-attributes are held as a single string,
			 * so there is no further typed nesting below this level.
			 */
			public String getChildAttrList() {
				return childAttrList;
			}

			public void setChildAttrList(String childAttrList) {
				this.childAttrList = childAttrList;
			}
			
		}

		public String getAttributeBh() {
			return attributeBh;
		}

		public void setAttributeBh(String attributeBh) {
			this.attributeBh = attributeBh;
		}

		public String getAttributeName() {
			return attributeName;
		}

		public void setAttributeName(String attributeName) {
			this.attributeName = attributeName;
		}

		public String getAttributeValue() {
			return attributeValue;
		}

		public void setAttributeValue(String attributeValue) {
			this.attributeValue = attributeValue;
		}

		public String getSyncValue() {
			return syncValue;
		}

		public void setSyncValue(String syncValue) {
			this.syncValue = syncValue;
		}

		/**
		 * Returns the stored list reference, which is null until setChildAttrList is called.
		 */
		public List<ChildAttrList> getChildAttrList() {
			return childAttrList;
		}

		public void setChildAttrList(List<ChildAttrList> childAttrList) {
			this.childAttrList = childAttrList;
		}
		
	}

	public String getProductNotice() {
		return productNotice;
	}

	public void setProductNotice(String productNotice) {
		this.productNotice = productNotice;
	}

	public String getConsumerHotline() {
		return consumerHotline;
	}

	public void setConsumerHotline(String consumerHotline) {
		this.consumerHotline = consumerHotline;
	}

	public String getMainImg() {
		return mainImg;
	}

	public void setMainImg(String mainImg) {
		this.mainImg = mainImg;
	}

	public String getProductThumbnail() {
		return productThumbnail;
	}

	public void setProductThumbnail(String productThumbnail) {
		this.productThumbnail = productThumbnail;
	}

	/**
	 * Declares no fields or methods.
	 */
	public class imageList {
		
	}

}
